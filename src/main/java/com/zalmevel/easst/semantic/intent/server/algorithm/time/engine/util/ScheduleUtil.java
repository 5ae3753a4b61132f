/*
 * Turns the pieces of a Chinese time expression matched by the time engine into compact strings
 * and numbers, and does calendar arithmetic on them. Most methods read named groups from an
 * REMatcher and return codes. Time-of-day groups are looked up by prefix and give "HH:mm:ss" or
 * "HH:mm:ss_HH:mm:ss". Duration groups such as ylen1 or Mlen1 give strings like "1y6M", and shift
 * groups such as ds1 or ws1 give offsets like "-1" or "C-3". Many of them send matched text
 * through toCNumber, which rewrites Chinese or mixed numerals into an Integer. The Calendar
 * helpers clamp a value into a field's actual range and apply or measure durations written as
 * number-unit runs like "5M20d18h".
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time.engine.util;

import com.zalmevel.easst.semantic.intent.server.algorithm.time.engine.REMatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScheduleUtil {
	/**
	 * Day-period words in order through the day, each between '|' marks; isPm compares a word's
	 * position here with the position of 中午, so the order of this string decides which periods
	 * count as afternoon or evening.
	 */
	private static String APM = "|凌晨|清晨|早上|上午|中午|下午|傍晚|晚上|深夜|午夜|";
	/**
	 * Captures from the first digit or '-' to the end of the input; used by returnNum.
	 */
	private static Pattern num = Pattern.compile("([0-9-].*)");
	
	/**
	 * SimpleDateFormat is not thread-safe: this one shared instance is used only inside synchronized methods.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Any exception from formatting is rethrown as a RuntimeException carrying the date in its
	 * message.
	 */
	public static synchronized String date2string(Date date){
		try {
			return timeFormat.format(date);
		} catch (Exception e) {
			throw new RuntimeException("date2string error:"+date);
		}
	}
	/**
	 * The text must start in the yyyy-MM-dd HH:mm:ss layout; a parse failure becomes a
	 * RuntimeException carrying the input.
	 */
	public static synchronized Date string2date(String ds){
		try {
			return timeFormat.parse(ds);
		} catch (Exception e) {
			throw new RuntimeException("string2date error:"+ds);
		}
		
	}
	/**
	 * Returns a negative number, zero or a positive number as a is earlier than, equal to or later
	 * than the current time.
	 */
	public static synchronized int compareDate(String a,Date b) {
		try {
			Date ad = timeFormat.parse(a);
			// Formatting now and parsing it back drops the milliseconds, so a string with second
			// precision can compare equal to the current second.
			String curDS = timeFormat.format(new Date());
			Date curD = timeFormat.parse(curDS);
			return ad.compareTo(curD);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
		
	}
	/**
	 * Maps slot index 0 to 4 to the unit letters y, M, w or W, d and T; isthw picks uppercase W
	 * for the week slot, and any other index throws.
	 */
	public static String getTimeType(int idx, boolean isthw) {
		if(idx == 0){
			//year
			return "y"; 
		}else if(idx == 1){
			//month
			return "M";
		}else if(idx == 2){
			//week
			if(isthw){
				return "W";
			}else{
				return "w";
			}
		}else if(idx == 3){
			//day
			return "d";
		}else if(idx == 4){
			//time
			return "T";
		}else{
			throw new RuntimeException("no this time type");
		}
	}
	/**
	 * Reads groups gPre+"1" to gPre+"6": period word, hour, minute, quarter count, half-hour
	 * marker and second. A non-null apm replaces the period group, and without an hour group the
	 * result is "". Example: 下午, 三, 十五 gives h = 3, isPm is true, so h becomes 15 and the result
	 * is "15:15:00".
	 */
	public static String getTime(REMatcher match, String gPre, String apm) {
		
		StringBuffer sb = new StringBuffer();
		String gn1 = match.group(gPre + "1");
		String gn2 = match.group(gPre + "2");
		if (apm != null) {
			gn1 = apm;
		}
		if (gn2 != null) {
			int h = toCNumber(gn2);
			// The h < 12 check keeps 中午十二点 at 12 and leaves an hour already given in 24-hour form,
			// such as 下午15点, unchanged.
			if (gn1 != null && isPm(gn1) && h < 12) {
				h += 12;
			}
			sb.append(fitNumberLen("" + h, 2));
			if (match.group(gPre + "3") != null) {
				sb.append(":").append(fitNumberLen("" + toCNumber(match.group(gPre + "3")), 2));
			} else if (match.group(gPre + "4") != null) {
				// 刻：每刻15分钟
				sb.append(":").append(fitNumberLen("" + 15 * toCNumber(match.group(gPre + "4")), 2));
			} else if (match.group(gPre + "5") != null) {
				// A half-hour marker always gives 30 minutes and needs no padding.
				sb.append(":").append(30);
			} else {
				// With no minute part the minutes are written as 00, so the hour and minute fields
				// are always present once an hour matched.
				sb.append(":00");
			}
			if (match.group(gPre + "6") != null) {
				sb.append(":").append(toCNumber(match.group(gPre + "6")));
			}else {
				sb.append(":00");
			}
		}
		return sb.toString();
	}
	/**
	 * Drops a leading '-', left-pads with ten zeros and keeps the last len characters, so "7" with
	 * len 2 gives "07" and a longer "123" gives "23". len must not exceed ten plus the length of
	 * the input, or substring throws.
	 */
	public static String fitNumberLen(String num,int len){
		if(num.startsWith("-")){
			num = num.substring(1);
		}
		num = "0000000000"+num;
		num = num.substring(num.length()-len);
		return num;
	}

	/**
	 * Builds "from_to" for a range. When the end has no period word it inherits the start's, so
	 * 下午三点到五点 gives 15:00:00_17:00:00. Any exception, for example the substring on an empty time
	 * when a side has no hour, yields "".
	 */
	public static String getTimeFromTo(REMatcher match, String fromP, String toP) {
		String gn1 = match.group(fromP + "1");
		String gn2 = match.group(toP + "1");
		if (gn2 == null) {
			gn2 = gn1;
		}
		try {
			String from = getTime(match, fromP, gn1);
			String to = getTime(match, toP, gn2);
			int fromTime = Integer.parseInt(from.substring(0, 2));
			int toTime = Integer.parseInt(to.substring(0, 2));
			// When the end hour is below the start hour and before noon it is read as afternoon:
			// 上午十点到两点 becomes 10:00:00_14:00:00. Because toTime is below 12 before adding, the
			// result stays at most 23.
			if (fromTime > toTime) {
				if (toTime < 12) {
					toTime += 12;
				}
			}
			// Re-pads the possibly changed end hour to two digits before splicing it back in front
			// of the end time's minutes and seconds.
			String tmpStr = "000" + toTime;
			tmpStr = tmpStr.substring(tmpStr.length() - 2, tmpStr.length());
			to = tmpStr + to.substring(2);
			return from + "_" + to;
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Copies the references element by element into a new array of the same length; a null src
	 * throws.
	 */
	public static String[] cloneStringArray(String[] src){
		String[] des =new String[src.length];
		for(int i=0;i<src.length;i++){
			des[i] = src[i];
		}
		return des;
	}
	/**
	 * Default ranges for each day-period word as "start_end"; the three night entries and the
	 * fallback are single points rather than ranges.
	 */
	public static String DAY_SPLIT_LC = "00:00:00_06:00:00";
	public static String DAY_SPLIT_QC = "05:00:00_06:30:00";
	public static String DAY_SPLIT_ZS = "07:00:00_10:00:00";
	public static String DAY_SPLIT_SW = "08:00:00_12:00:00";
	public static String DAY_SPLIT_ZW = "12:00:00_13:00:00";
	public static String DAY_SPLIT_XW = "13:00:00_18:00:00";
	public static String DAY_SPLIT_BW = "17:00:00_18:00:00";
	public static String DAY_SPLIT_WS = "19:00:00";
	public static String DAY_SPLIT_SY = "22:00:00";
	public static String DAY_SPLIT_WY = "24:00:00";
	public static String DAY_SPLIT_DEFAULT = "09:00:00";
	/**
	 * 根据凌晨、上午、下午、晚上、深夜的边界点
	 */
	public static String getDaySplitDefault(String target) {
		if("凌晨".equals(target)){
			return DAY_SPLIT_LC;
		}else if("清晨".equals(target)){
			return DAY_SPLIT_QC;
		}else if("早上".equals(target)){
			return DAY_SPLIT_ZS;
		}else if("上午".equals(target)){
			return DAY_SPLIT_SW;
		}else if("中午".equals(target)){
			return DAY_SPLIT_ZW;
		}else if("下午".equals(target)){
			return DAY_SPLIT_XW;
		}else if("傍晚".equals(target)){
			return DAY_SPLIT_BW;
		}else if("晚上".equals(target)){
			return DAY_SPLIT_WS;
		}else if("深夜".equals(target)){
			return DAY_SPLIT_SY;
		}else if("午夜".equals(target)){
			return DAY_SPLIT_WY;
		}else{
			// Any word not in the list, including null, falls back to the 早上 range.
			return DAY_SPLIT_ZS;
		}
	}
	/**
	 * Position test on APM: 晚上 sits after 中午 and returns true, 上午 sits before it and returns
	 * false, and 中午 itself returns true. A word not found gives -1 and so false.
	 */
	public static boolean isPm(String input) {
		int aIdx = APM.indexOf(input);
		int pmIdx = APM.indexOf("中午");
		if (aIdx >= pmIdx) {
			return true;
		}
		return false;
	}

	/**
	 * The unit suffix picks the unit and any 半 gives half of it in the next smaller unit, so "半年"
	 * gives "6M" and "一年" gives "1y"; the count itself is not read. 秒 ignores 半, and input with no
	 * known suffix returns null.
	 */
	public static String getTimeLenHalf(String half) {
		String ret = null;
		if (half.endsWith("年")) {
			if (half.indexOf("半") == -1) {
				ret = "1y";
			} else {
				ret = "6M";
			}
		} else if (half.endsWith("月")) {
			if (half.indexOf("半") == -1) {
				ret = "1M";
			} else {
				ret = "15d";
			}
		}
		if (half.endsWith("天")) {
			if (half.indexOf("半") == -1) {
				ret = "1d";
			} else {
				ret = "12h";
			}
		}
		if (half.endsWith("小时") || half.endsWith("钟头")) {
			if (half.indexOf("半") == -1) {
				ret = "1h";
			} else {
				ret = "30m";
			}
		}
		// One check covers both 分 and 分钟 because 分钟 does not end with 分.
		if (half.endsWith("分") || half.endsWith("分钟")) {
			if (half.indexOf("半") == -1) {
				ret = "1m";
			} else {
				ret = "30s";
			}
		}
		if (half.endsWith("秒")) {
			ret = "1s";
		}
		return ret;
	}

	/**
	 * With a half group only that half length is returned. Otherwise units are appended in the
	 * order y, M, d, h, m, s. The "2" groups mark a trailing half that adds the next unit's half:
	 * 6 months, 15 days, 12 hours or 30 minutes. Example: 两个半小时 gives "2h" then "30m", that is
	 * "2h30m". With no matching group the result is "".
	 */
	public static String getTimeLen(REMatcher match) {
		StringBuffer sb = new StringBuffer();
		if (match.group("half") != null) {
			String hf = match.group("half");
			if (hf.endsWith("年")) {
				sb.append("6M");
			} else if (hf.endsWith("月")) {
				sb.append("15d");
			} else if (hf.endsWith("天")) {
				sb.append("12h");
			} else if (hf.endsWith("小时") || hf.endsWith("钟头")) {
				sb.append("30m");
			} else if (hf.endsWith("分钟")) {
				sb.append("30s");
			}
		} else {
			if (match.group("ylen1") != null) {

				sb.append(toCNumber(match.group("ylen1")) + "y");
			}
			if (match.group("Mlen1") != null) {
				if (match.group("ylen2") != null) {
					// toCNumber returns an Integer, so the + 6 is numeric before the "M" is
					// appended: 一年三个月 plus a half-year marker gives "1y" then "9M".
					sb.append(toCNumber(match.group("Mlen1")) + 6 + "M");
				} else {
					sb.append(toCNumber(match.group("Mlen1")) + "M");
				}
			} else if (match.group("ylen2") != null) {
				sb.append("6M");
			}
			if (match.group("dlen1") != null) {
				if (match.group("Mlen2") != null) {
					sb.append(toCNumber(match.group("dlen1")) + 15 + "d");
				} else {
					sb.append(toCNumber(match.group("dlen1")) + "d");
				}
			} else if (match.group("Mlen2") != null) {
				sb.append("15d");
			}
			if (match.group("hlen1") != null) {
				if (match.group("dlen2") != null) {
					sb.append(toCNumber(match.group("hlen1")) + 12 + "h");
				} else {
					sb.append(toCNumber(match.group("hlen1")) + "h");
				}
			} else if (match.group("dlen2") != null) {
				sb.append("12h");
			}
			// mlen2 counts quarters of an hour, 15 minutes each, and hlen2 adds the half hour, so
			// 一小时三刻 gives "1h45m" and all minute parts collapse into one "m" figure.
			if (match.group("mlen1") != null) {
				int k = 0;
				int hf = 0;
				if (match.group("mlen2") != null) {
					k = 15 * toCNumber(match.group("mlen2"));
				}
				if (match.group("hlen2") != null) {
					hf = 30;
				}
				sb.append(toCNumber(match.group("mlen1")) + k + hf + "m");
			} else if (match.group("mlen2") != null) {
				int k = 15;
				int hf = 0;
				k = k * toCNumber(match.group("mlen2"));

				if (match.group("hlen2") != null) {
					hf = 30;
				}
				sb.append(k + hf + "m");
			} else if (match.group("hlen2") != null) {
				sb.append("30m");
			}
			if (match.group("slen") != null) {
				sb.append(toCNumber(match.group("slen")) + "s");
			}
		}
		return sb.toString();

	}

	/**
	 * 日偏移：ds1 为昨、今、明等前缀，ds2/ds3 为数量及前后
	 */
	public static String getDayShift(REMatcher match) {
		// A relative word gives a bare offset in days, for example 前 gives "-2". The counted form
		// returns "C" plus the signed count, so ds2 三 with ds3 前 gives "C-3" and any other ds3
		// gives "C3". An unknown word, or no group at all, gives "0".
		if (match.group("ds1") != null) {
			String str = match.group("ds1");
			if ("昨".equals(str) || "前一".equals(str) || "前1".equals(str)) {
				return "-1";
			} else if ("前".equals(str)) {
				return "-2";
			} else if ("大前".equals(str)) {
				return "-3";
			} else if ("今".equals(str) || "本".equals(str) || "今明".equals(str)) {
				return "0";
			} else if ("明".equals(str) || "明后".equals(str) || "次".equals(str) || "后一".equals(str) || "后1".equals(str)) {
				return "1";
			} else if ("后".equals(str)) {
				return "2";
			} else if ("大后".equals(str)) {
				return "3";
			} else {
				return "0";
			}
		} else {
			if (match.group("ds2") != null) {
				if ("前".equals(match.group("ds3"))) {
					return "C-" + toCNumber(match.group("ds2"));
				} else {
					return "C" + toCNumber(match.group("ds2"));
				}
			}
		}
		return "0";
	}

	/**
	 * 周偏移：ws1 为上、本、下等前缀，ws2/ws3 为数量及前后
	 */
	public static String getWeekShift(REMatcher match) {
		// Same scheme as getDayShift for weeks; 上上 and 下下 are compared as whole strings, so they
		// do not fall into the single 上 or 下 case.
		if (match.group("ws1") != null) {
			String str = match.group("ws1");
			if ("上上".equals(str)) {
				return "-2";
			} else if ("上".equals(str) || "上一".equals(str) || "上1".equals(str)) {
				return "-1";
			} else if ("本".equals(str) || "这".equals(str)) {
				return "0";
			} else if ("下".equals(str) || "下一".equals(str) || "下1".equals(str) || "次".equals(str)) {
				return "1";
			} else if ("下下".equals(str)) {
				return "2";
			} else {
				return "0";
			}
		} else {
			if (match.group("ws2") != null) {
				if ("前".equals(match.group("ws3"))) {
					return "C-" + toCNumber(match.group("ws2"));
				} else {
					return "C" + toCNumber(match.group("ws2"));
				}
			}
		}
		return "0";
	}

	/**
	 * 月偏移：ms1 为上、本、下等前缀，ms2/ms3 为数量及前后
	 */
	public static String getMonthShift(REMatcher match) {

		// Same scheme for months; here 这个, not 这, maps to the current month.
		if (match.group("ms1") != null) {
			String str = match.group("ms1");
			if ("上上".equals(str)) {
				return "-2";
			} else if ("上".equals(str) || "上一".equals(str) || "上1".equals(str)) {
				return "-1";
			} else if ("本".equals(str) || "这个".equals(str)) {
				return "0";
			} else if ("下".equals(str) || "下一".equals(str) || "下1".equals(str) || "次".equals(str)) {
				return "1";
			} else if ("下下".equals(str)) {
				return "2";
			} else {
				return "0";
			}
		} else {
			if (match.group("ms2") != null) {
				if ("前".equals(match.group("ms3"))) {
					return "C-" + toCNumber(match.group("ms2"));
				} else {
					return "C" + toCNumber(match.group("ms2"));
				}
			}
		}
		return "0";
	}

	/**
	 * 年偏移：ys1 为数字，ys2 为去、今、明等前缀，ys3/ys4 为数量及前后
	 */
	public static String getYearShift(REMatcher match) {
		// A numeric ys1 is moved one step toward zero: 3 gives "2", -2 gives "-1", and 0 stays
		// "0". Otherwise ys2 words or the counted "C" form are handled as for days.
		if (match.group("ys1") != null) {
			int y = toCNumber(match.group("ys1"));
			if (y > 0) {
				y--;
			} else if (y < 0) {
				y++;
			}
			return "" + y;
		} else if (match.group("ys2") != null) {
			String str = match.group("ys2");
			if ("去".equals(str) || "上一".equals(str) || "上1".equals(str) || "上".equals(str) || "前一".equals(str)
					|| "前1".equals(str)) {
				return "-1";
			} else if ("前".equals(str)) {
				return "-2";
			} else if ("大前".equals(str)) {
				return "-3";
			} else if ("今".equals(str) || "本".equals(str) || "现".equals(str)) {
				return "0";
			} else if ("下".equals(str) || "下一".equals(str) || "下1".equals(str) || "明".equals(str)) {
				return "1";
			} else if ("后".equals(str)) {
				return "2";
			} else if ("大后".equals(str)) {
				return "3";
			} else {
				return "0";
			}
		} else {
			if (match.group("ys3") != null) {
				if ("前".equals(match.group("ys4"))) {
					return "C-" + toCNumber(match.group("ys3"));
				} else {
					return "C" + toCNumber(match.group("ys3"));
				}
			}
		}
		return "0";
	}

	public static Integer getDayRepeat(REMatcher match) {
		// The count defaults to 1 when repD is absent or does not convert; when repDg also
		// matched, one is added, so repD 2 gives 3.
		if (match.group("repD") != null) {
			if (match.group("repDg") != null) {
				return toCNumber(match.group("repD"), 1) + 1;
			} else {
				return toCNumber(match.group("repD"), 1);
			}
		}
		return 1;
	}

	public static Integer getWeekRepeat(REMatcher match) {
		// Same rule for weeks: repW 2 with repWg matched gives 3.
		if (match.group("repW") != null) {
			if (match.group("repWg") != null) {
				return toCNumber(match.group("repW"), 1) + 1;
			} else {
				return toCNumber(match.group("repW"), 1);
			}
		}
		return 1;
	}

	public static Integer getMonthRepeat(REMatcher match) {
		// Same rule for months, using repM and repMg.
		if (match.group("repM") != null) {
			if (match.group("repMg") != null) {
				return toCNumber(match.group("repM"), 1) + 1;
			} else {
				return toCNumber(match.group("repM"), 1);
			}
		}
		return 1;
	}

	public static Integer getYearRepeat(REMatcher match) {
		// Same rule for years, using repY and repYg.
		if (match.group("repY") != null) {
			if (match.group("repYg") != null) {
				return toCNumber(match.group("repY"), 1) + 1;
			} else {
				return toCNumber(match.group("repY"), 1);
			}
		}
		return 1;
	}

	/**
	 * Returns {month, day} for fixed-date holidays matched by prefix; 五一 and 劳动 both give {5, 1},
	 * and an unmatched name gives {1, 1}.
	 */
	public static int[] doHolidy(String target) {
		if (target.startsWith("国庆")) {
			return new int[] { 10, 1 };
		} else if (target.startsWith("五一")) {
			return new int[] { 5, 1 };
		} else if (target.startsWith("教师")) {
			return new int[] { 9, 10 };
		} else if (target.startsWith("儿童")) {
			return new int[] { 6, 1 };
		} else if (target.startsWith("情人")) {
			return new int[] { 2, 14 };
		} else if (target.startsWith("元旦")) {
			return new int[] { 1, 1 };
		} else if (target.startsWith("妇女")) {
			return new int[] { 3, 8 };
		} else if (target.startsWith("建军")) {
			return new int[] { 8, 1 };
		} else if (target.startsWith("劳动")) {
			return new int[] { 5, 1 };
		} else if (target.startsWith("圣诞")) {
			return new int[] { 12, 25 };
		} else if (target.startsWith("愚人")) {
			return new int[] { 4, 1 };
		} else if (target.startsWith("植树")) {
			return new int[] { 3, 12 };
		}
		return new int[] { 1, 1 };
	}

	public static String sxToYear(String target, Date curDate) {
		return target;
	}

	public static String doMutiNumber4week(String target) {
		// The lookbehind split cuts after every numeral character, and only the last character of
		// each piece is converted: "周一三五" splits into 周一, 三 and 五 and gives "1|3|5". A piece whose
		// last character converts to zero or less adds only its separator.
		String[] ns = target.split("(?<=[0-9零一二两三四五六七八九十百千万])");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ns.length; i++) {
			if (ns[i].trim().length() != 0) {
				if (sb.length() > 0) {
					sb.append("|");
				}
				String item = ns[i].substring(ns[i].length() - 1);
				int n = toCNumber(item);
				if (n > 0) {
					sb.append(n);
				}
			}
		}
		return sb.toString();
	}

	public static String doMutiNumber(String target) {
		// Splits on every non-numeral character and converts each remaining run whole, so "十五、二十"
		// gives "15|20"; empty runs are skipped without a separator.
		String[] ns = target.split("[^0-9零一二两三四五六七八九十百千万]");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ns.length; i++) {
			if (ns[i].trim().length() != 0) {
				if (sb.length() > 0) {
					sb.append("|");
				}
				sb.append(toCNumber(ns[i]));
			}
		}
		return sb.toString();
	}

	public static String doSelectNumber(String target) {
		// Joins the first and last numeral runs with '_': "三到五" gives "3_5". When the text starts
		// with a non-numeral, the first piece is empty and converts to 0.
		String[] ns = target.split("[^0-9零一二两三四五六七八九十百千万]");
		StringBuffer sb = new StringBuffer();
		sb.append(toCNumber(ns[0])).append("_").append(toCNumber(ns[ns.length - 1]));
		return sb.toString();
	}

	/**
	 * 有两种情况：首s 与 末e
	 */
	public static Integer generalBE(String target) {
		// 1 stands for the first item and -1 for the last; any other word, including null, gives
		// 1.
		if ("首".equals(target)) {
			return 1;
		} else if ("末".equals(target) || "最后".equals(target) || "最后一".equals(target) || "最后1".equals(target)) {
			return -1;
		} else {
			return 1;
		}
	}

	/**
	 * Day of month for a position word: 中 gives 15, and end words give -1, which getFitRange turns
	 * into the month's last day.
	 */
	public static Integer monthBE(String target) {
		if ("首".equals(target)) {
			return 1;
		} else if ("初".equals(target)) {
			return 1;
		} else if ("终".equals(target) || "末".equals(target) || "尾".equals(target) || "底".equals(target)) {
			return -1;
		} else if ("中".equals(target)) {
			return 15;
		} else {
			return 1;
		}
	}

	/**
	 * Day of year for a position word: 中 gives 182, end words give -1 and anything else gives 1.
	 */
	public static Integer yearBE(String target) {
		if ("首".equals(target)) {
			return 1;
		} else if ("初".equals(target)) {
			return 1;
		} else if ("终".equals(target) || "末".equals(target) || "尾".equals(target) || "底".equals(target)) {
			return -1;
		} else if ("中".equals(target)) {
			return 182;
		} else {
			return 1;
		}
	}

	/**
	 * Same table as yearBE.
	 */
	public static Integer yearAndBE(String target) {
		if ("首".equals(target)) {
			return 1;
		} else if ("初".equals(target)) {
			return 1;
		} else if ("终".equals(target) || "末".equals(target) || "尾".equals(target) || "底".equals(target)) {
			return -1;
		} else if ("中".equals(target)) {
			return 182;
		} else {
			return 1;
		}
	}

	/**
	 * Same table as monthBE.
	 */
	public static Integer monthAndBE(String target) {
		if ("首".equals(target)) {
			return 1;
		} else if ("初".equals(target)) {
			return 1;
		} else if ("终".equals(target) || "末".equals(target) || "尾".equals(target) || "底".equals(target)) {
			return -1;
		} else if ("中".equals(target)) {
			return 15;
		} else {
			return 1;
		}
	}

	/**
	 * Weekday numbered from Monday as 1: 天 and 日 give 7, 末 gives 6, and other text is converted,
	 * so 三 gives 3.
	 */
	public static Integer weekAndBE(String target) {
		if ("天".equals(target) || "日".equals(target)) {
			return 7;
		} else if ("末".equals(target)) {
			return 6;
		} else {
			return toCNumber(target);
		}
	}

	public static int[] pointYearHalf(String target) {
		// Returns the {month, day} where the half year starts: 下 gives July 1, and any other text
		// gives January 1.
		if (target.startsWith("上")) {
			return new int[] { 1, 1 };
		} else if (target.startsWith("下")) {
			return new int[] { 7, 1 };
		} else {
			return new int[] { 1, 1 };
		}
	}

	public static int[] pointYearQuart(String target) {
		// Returns the first {month, day} of the quarter. 最后 and 末 give the fourth quarter, and
		// counts outside 1 to 4 or unreadable text give {1, 1}.
		if (target.startsWith("最后") || target.startsWith("末")) {
			return new int[] { 10, 1 };
		} else if (target.startsWith("首")) {
			return new int[] { 1, 1 };
		} else {
			int n = toCNumber(target, 1);
			if (n == 1) {
				return new int[] { 1, 1 };
			} else if (n == 2) {
				return new int[] { 4, 1 };
			} else if (n == 3) {
				return new int[] { 7, 1 };
			} else if (n == 4) {
				return new int[] { 10, 1 };
			}
		}
		return new int[] { 1, 1 };
	}

	public static String pointYearMultiQuart(String target) {
		// The alternatives are tried in order, so 季度第 is consumed as one delimiter before 季度 or 第
		// can match. "第一季度第三季度" splits into "", 一 and 三 and gives "1|7".
		String[] qm = target.split("季度第|季度|第");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < qm.length; i++) {
			if (qm[i].length() != 0) {
				if (sb.length() > 0) {
					sb.append('|');
				}
				int[] ia = pointYearQuart(qm[i]);
				sb.append(ia[0]);
			}
		}
		return sb.toString();
	}

	public static Integer shiftQuart(String target) {
		// The doubled prefixes are tested before the single ones because "上上" also starts with
		// "上".
		if (target.startsWith("上上")) {
			return -2;
		} else if (target.startsWith("上")) {
			return -1;
		} else if (target.startsWith("本") || target.startsWith("这")) {
			return 0;
		} else if (target.startsWith("下下")) {
			return 2;
		} else if (target.startsWith("下")) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Example: May (5) maps to 4; a shift of -1 gives 1. November (11) maps to 10; a shift of +1
	 * gives 13, which is clamped to 10. Results stay within 1 to 10 instead of wrapping into
	 * another year.
	 */
	public static Integer getShiftQuart(int curN, int shiftN) {
		// 取季度首月，再按季度偏移
		if (curN < 4) {
			curN = 1;
		} else if (curN < 7) {
			curN = 4;
		} else if (curN < 10) {
			curN = 7;
		} else if (curN < 13) {
			curN = 10;
		}
		curN = curN + shiftN * 3;
		if (curN < 0) {
			curN = 1;
		} else if (curN > 12) {
			curN = 10;
		}
		return curN;
	}

	public static Integer pointMonthXun(String target) {
		// Returns the first day of each ten-day part of the month: 1, 11 or 21, with 1 for
		// anything else.
		if ("上旬".equals(target)) {
			return 1;
		} else if ("中旬".equals(target)) {
			return 11;
		} else if ("下旬".equals(target)) {
			return 21;
		}
		return 1;
	}

	public static Integer shiftMonthBE2(String target) {
		if ("首".equals(target)) {
			return 1;
		} else if ("初".equals(target)) {
			return 1;
		} else if ("终".equals(target) || "末".equals(target) || "尾".equals(target) || "底".equals(target)) {
			return -1;
		} else if ("中".equals(target)) {
			return 15;
		} else {
			return 1;
		}
	}

	public static Integer toCNumber(String target) {
		// Returns 0 when the text is null, empty or does not convert.
		return toCNumber(target, 0);
	}

	/**
	 * Rewrites the text in stages until only digits should remain, then parses it. Short forms
	 * come first: 三万五 gives 35000, 三千五 gives 3500 and 一百二 gives 120. Single Chinese digits then
	 * become Arabic ones, and 末, 天 or 日 after 周 or 星期 become weekday numbers. Last, the 十, 百, 千
	 * and 万 forms are expanded. Example: 两千零五 becomes "2千05" and then 2005.
	 */
	public static Integer toCNumber(String target, int defaultValue) {
		if (target == null || target.length() == 0) {
			return defaultValue;
		}
		Pattern p = Pattern
				.compile("[一二两三四五六七八九123456789]万[一二两三四五六七八九123456789](?!(千|百|十))");
		Matcher m = p.matcher(target);
		StringBuffer sb = new StringBuffer();
		for (boolean result = m.find(); result; result = m.find()) {
			String group = m.group();
			String[] s = group.split("万");
			int num = 0;
			if (s.length == 2) {
				num = num + (wordToNumber(s[0]) * 10000 + wordToNumber(s[1]) * 1000);
			}
			m.appendReplacement(sb, Integer.toString(num));
		}
		m.appendTail(sb);

		target = sb.toString();

		p = Pattern.compile("[一二两三四五六七八九123456789]千[一二两三四五六七八九123456789](?!(百|十))");
		m = p.matcher(target);
		sb = new StringBuffer();

		for (boolean result = m.find(); result; result = m.find()) {
			String group = m.group();
			String[] s = group.split("千");
			int num = 0;
			if (s.length == 2) {
				num = num + (wordToNumber(s[0]) * 1000 + wordToNumber(s[1]) * 100);
			}
			m.appendReplacement(sb, Integer.toString(num));
		}
		m.appendTail(sb);

		target = sb.toString();

		p = Pattern.compile("[一二两三四五六七八九123456789]百[一二两三四五六七八九123456789](?!十)");
		m = p.matcher(target);
		sb = new StringBuffer();

		for (boolean result = m.find(); result; result = m.find()) {
			String group = m.group();
			String[] s = group.split("百");
			int num = 0;
			if (s.length == 2) {
				num = num + (wordToNumber(s[0]) * 100 + wordToNumber(s[1]) * 10);
			}
			m.appendReplacement(sb, Integer.toString(num));
		}
		m.appendTail(sb);

		target = sb.toString();

		// 阿拉伯数字
		p = Pattern.compile("[零一二两三四五六七八九]");
		m = p.matcher(target);
		sb = new StringBuffer();

		for (boolean result = m.find(); result; result = m.find()) {
			m.appendReplacement(sb, Integer.toString(wordToNumber(m.group())));
		}
		m.appendTail(sb);

		target = sb.toString();

		// Runs after the digit step; 周末 becomes 周6 and 星期日 becomes 星期7, and the leading word then
		// makes the final parse fall back to the default.
		p = Pattern.compile("(?<=(周|星期))[末天日]");
		m = p.matcher(target);
		sb = new StringBuffer();
		for (boolean result = m.find(); result; result = m.find()) {
			m.appendReplacement(sb, Integer.toString(wordToNumber(m.group())));
		}
		m.appendTail(sb);

		target = sb.toString();

		// 十位
		p = Pattern.compile("(?<!(周|星期))0?[0-9]?十[0-9]?");
		// The lookbehind keeps the tens step away from text right after 周 or 星期.
		m = p.matcher(target);
		sb = new StringBuffer();

		for (boolean result = m.find(); result; result = m.find()) {
			String group = m.group();
			String[] s = group.split("十");
			int num = 0;
			// After the digit step the matched group holds only digits around 十, so each split
			// piece parses as an int.
			if (s.length == 0) {
				// 十
				num = num + 10;
			} else if (s.length == 1) {
				// 二十
				int ten = Integer.parseInt(s[0]);
				// A leading 0 before 十, as from 零十, is read as ten rather than zero.
				if (ten == 0) {
					num = num + 10;
				} else {
					num = num + ten * 10;
				}
			} else if (s.length == 2) {
				// 十四、二十一
				if (s[0].equals("")) {
					num = num + 10;
				} else {
					int ten = Integer.parseInt(s[0]);
					if (ten == 0) {
						num = num + 10;
					} else {
						num = num + ten * 10;
					}
				}
				num = num + Integer.parseInt(s[1]);
			}
			m.appendReplacement(sb, Integer.toString(num));
		}
		m.appendTail(sb);

		target = sb.toString();

		// 百位
		p = Pattern.compile("0?[1-9]百[0-9]?[0-9]?");
		m = p.matcher(target);
		sb = new StringBuffer();

		for (boolean result = m.find(); result; result = m.find()) {
			String group = m.group();
			String[] s = group.split("百");
			int num = 0;
			if (s.length == 1) {
				int hundred = Integer.parseInt(s[0]);
				num = num + hundred * 100;
			} else if (s.length == 2) {
				int hundred = Integer.parseInt(s[0]);
				num = num + hundred * 100;
				num = num + Integer.parseInt(s[1]);
			}
			m.appendReplacement(sb, Integer.toString(num));
		}
		m.appendTail(sb);

		target = sb.toString();

		// 千位
		p = Pattern.compile("0?[1-9]千[0-9]?[0-9]?[0-9]?");
		m = p.matcher(target);
		sb = new StringBuffer();

		for (boolean result = m.find(); result; result = m.find()) {
			String group = m.group();
			String[] s = group.split("千");
			int num = 0;
			if (s.length == 1) {
				int thousand = Integer.parseInt(s[0]);
				num = num + thousand * 1000;
			} else if (s.length == 2) {
				int thousand = Integer.parseInt(s[0]);
				num = num + thousand * 1000;
				num = num + Integer.parseInt(s[1]);
			}
			m.appendReplacement(sb, Integer.toString(num));
		}
		m.appendTail(sb);

		target = sb.toString();

		// 万位
		p = Pattern.compile("[0-9]+万[0-9]?[0-9]?[0-9]?[0-9]?");
		m = p.matcher(target);
		sb = new StringBuffer();

		for (boolean result = m.find(); result; result = m.find()) {
			String group = m.group();
			String[] s = group.split("万");
			int num = 0;
			if (s.length == 1) {
				int tenthousand = Integer.parseInt(s[0]);
				num = num + tenthousand * 10000;
			} else if (s.length == 2) {
				int tenthousand = Integer.parseInt(s[0]);
				num = num + tenthousand * 10000;
				num = num + Integer.parseInt(s[1]);
			}
			m.appendReplacement(sb, Integer.toString(num));
		}
		m.appendTail(sb);

		target = sb.toString();

		// Any character left over, such as a unit word or mixed text, or a value beyond int range,
		// makes parsing fail and returns defaultValue.
		try {
			return Integer.parseInt(target);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Converts one Chinese or Arabic digit to its value. 末 maps to 6 and 天 or 日 map to 7 for
	 * weekday use; anything else gives -1.
	 */
	private static int wordToNumber(String s) {
		if (s.equals("零") || s.equals("0")) {
			return 0;
		}
		if (s.equals("一") || s.equals("1")) {
			return 1;
		}
		if (s.equals("二") || s.equals("两") || s.equals("2")) {
			return 2;
		}
		if (s.equals("三") || s.equals("3")) {
			return 3;
		}
		if (s.equals("四") || s.equals("4")) {
			return 4;
		}
		if (s.equals("五") || s.equals("5")) {
			return 5;
		}
		if (s.equals("六") || s.equals("6") || s.equals("末")) {
			return 6;
		}
		if (s.equals("七") || s.equals("天") || s.equals("日") || s.equals("7")) {
			return 7;
		}
		if (s.equals("八") || s.equals("8")) {
			return 8;
		}
		if (s.equals("九") || s.equals("9")) {
			return 9;
		}
		return -1;
	}

	/**
	 * Quotes non-null elements and prints null elements bare, so {"a", null} gives ["a",null]; a
	 * null array gives "null".
	 */
	public static String arrayToString(String[] arry) {
		if (arry == null) {
			return "null";
		}
		StringBuffer sb = new StringBuffer();
		for (String i : arry) {
			if (i != null) {
				i = "\"" + i + "\"";
			}
			if (sb.length() == 0) {
				sb.append("[").append(i);
			} else {
				sb.append(",").append(i);
			}
		}
		sb.append(']');
		return sb.toString();
	}

	/**
	 * Null-aware equality: two nulls are equal, and one null against a non-null is not.
	 */
	static boolean isSameString(String a, String b) {
		if ((a == null && b != null) || (a != null && b == null)) {
			return false;
		}
		if (a != null && b != null && a.equals(b) == false) {
			return false;
		}
		return true;
	}

	static int getFitRange(int num, int rangeType, Calendar cal) {
		// Passes thDay 0, which is only read for DAY_OF_WEEK_IN_MONTH.
		return getFitRange(num, rangeType, cal, 0);
	}

	/**
	 * Clamps num into the actual range of rangeType for the month held in cal, and changes cal as
	 * it goes. A positive num is capped at the maximum. A negative num counts back from the end
	 * and is then raised to the minimum. In a 29-day February, -1 gives 29, 40 gives 29 and -40
	 * gives 1.
	 */
	static int getFitRange(int num, int rangeType, Calendar cal, int thDay) {
		if (rangeType == Calendar.DAY_OF_MONTH) {
			// For days of the month, cal is moved to day 1 before the range is read.
			cal.set(Calendar.DAY_OF_MONTH, 1);
		} else if (rangeType == Calendar.DAY_OF_WEEK_IN_MONTH) {
			// thDay is counted from Monday as 1 with Sunday as 7, and Calendar counts from Sunday
			// as 1, so adding one aligns them and 7 wraps to SUNDAY.
			if(thDay == 7){
				thDay = Calendar.SUNDAY;
			}else{
				thDay = thDay + 1;
			}
			cal.set(Calendar.DAY_OF_WEEK,thDay);
		}
		int min = cal.getActualMinimum(rangeType);
		int max = cal.getActualMaximum(rangeType);
		if (Calendar.WEEK_OF_MONTH == rangeType) {
			min = min + 1;
		}
		// Calendar numbers months from 0, so both bounds are shifted to the 1-to-12 numbering that
		// num uses.
		if (Calendar.MONTH == rangeType) {
			min = min + 1;
			max = max + 1;
		}
		if (num > 0) {
			num = (num > max) ? max : num;
		} else {
			num = max + 1 + num;// -1代表最后一天
			num = (num < min) ? min : num;
		}
		return num;
	}
	/**
	 * Converts a Monday-first weekday (1 to 7) to a Calendar constant: 1 gives MONDAY (2), and 7
	 * gives 8, which wraps to SUNDAY (1).
	 */
	static int fixDayOfWeek(int day){
		day = day + 1;
		if(day == 8)day = Calendar.SUNDAY;
		return day;
	}
	
	static String returnNum(String ns){
		// Returns everything from the first digit or '-' to the end, so "第3天" gives "3天"; with no
		// digit or '-' it returns "N".
		Matcher m = num.matcher(ns);
		if(m.find()){
			return m.group(1);
		}
		return "N";
	}

	/**
	 * 将形如 5M20d18h 的时长（可带负号）换算为秒数
	 */
	public static int time2second(String t) {
		// A leading '-' negates every part of the duration, not just the first.
		int flag = 1;
		if(t.startsWith("-")){
			flag = -1;
			t = t.substring(1);
		}
		// The length is measured by adding the parts to a calendar set to now, so months and years
		// take the lengths of the current period; "1d2h" usually gives 93600.
		Calendar cal = Calendar.getInstance();
		long start = cal.getTimeInMillis();
		// Splitting after each unit letter turns "5M20d18h" into "5M", "20d" and "18h". Case
		// matters: M is months and m is minutes. A trailing part with no unit letter matches no
		// branch and is skipped.
		String[] ta = t.split("(?<=[yMdhmsw])");
		for(String ns:ta){
			if(ns.endsWith("y")){
				cal.add(Calendar.YEAR, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("M")){
				cal.add(Calendar.MONTH, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("w")){
				// w is applied through WEEK_OF_MONTH, so each unit moves the calendar by one week.
				cal.add(Calendar.WEEK_OF_MONTH, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("d")){
				cal.add(Calendar.DATE, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("h")){
				cal.add(Calendar.HOUR_OF_DAY, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("m")){
				cal.add(Calendar.MINUTE, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("s")){
				cal.add(Calendar.SECOND, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}
		}
		long end = cal.getTimeInMillis();
		long len = (end-start)/1000;
		return (int)len;
	}
	
	/**
	 * Parses durations the same way as time2second but moves the caller's calendar in place;
	 * "-1d2h" moves it back 1 day and 2 hours.
	 */
	public static void timeAddCal(Calendar cal, String t) {
		int flag = 1;
		if(t.startsWith("-")){
			flag = -1;
			t = t.substring(1);
		}
		String[] ta = t.split("(?<=[yMdhmsw])");
		for(String ns:ta){
			if(ns.endsWith("y")){
				cal.add(Calendar.YEAR, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("M")){
				cal.add(Calendar.MONTH, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("w")){
				cal.add(Calendar.WEEK_OF_MONTH, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("d")){
				cal.add(Calendar.DATE, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("h")){
				cal.add(Calendar.HOUR_OF_DAY, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("m")){
				cal.add(Calendar.MINUTE, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}else if(ns.endsWith("s")){
				cal.add(Calendar.SECOND, flag*Integer.parseInt(ns.substring(0,ns.length()-1)));
			}
		}
	}
	/**
	 * Needs the "H:m:s" layout with two colons, or it throws: "15:30:20" gives 54000 + 1800 + 20 =
	 * 55820.
	 */
	public static int hms2second(String t) {
		int s = 0;
		int idx = t.indexOf(":");
		s += (Integer.parseInt(t.substring(0,idx))*3600);
		t = t.substring(idx+1);

		idx = t.indexOf(":");
		s += (Integer.parseInt(t.substring(0,idx))*60);
		t = t.substring(idx+1);

		s += (Integer.parseInt(t));
		return s;
	}

	/**
	 * Splits "H:m:s" into {hours, minutes, seconds} using the same parsing as hms2second:
	 * "08:05:00" gives {8, 5, 0}.
	 */
	public static int[] time2hms(String time) {
		int[] ret = new int[3];
		int idx = time.indexOf(":");
		ret[0] = Integer.parseInt(time.substring(0, idx));
		time = time.substring(idx+1);

		idx = time.indexOf(":");
		ret[1] = Integer.parseInt(time.substring(0, idx));
		time = time.substring(idx+1);

		ret[2] = Integer.parseInt(time);
		return ret;
	}

}
