/*
 * Static helpers for a rule-based Chinese time-expression parser. They turn named groups from an
 * REMatcher match into normalized strings: clock times as "HH:mm:ss", ranges as "from_to",
 * durations such as "1y6M", and day, week, month or year shifts such as "-1" or "C3". They also
 * convert Chinese numerals, map holidays, zodiac signs, quarters and month thirds to concrete
 * months and days, and do Calendar arithmetic. Most extractors send their captured text through
 * toCNumber. Its default argument (0 or 1) decides what an unparseable group becomes. The duration
 * strings built by getTimeLen and getTimeLenHalf use the unit-suffixed form that time2second and
 * timeAddCal read back. The only shared mutable state is the static formatters, and every method
 * that touches them is synchronized on the class.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;

import com.zalmevel.easst.semantic.intent.server.algorithm.time.engine.REMatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtil {
  
  /**
   * isPm compares positions in this string, so the order of the entries is meaningful. Every entry
   * from 下午 onward counts as afternoon or later, and every entry before it does not.
   */
  private static String APM = "|凌晨|清晨|早上|上午|中午|下午|傍晚|晚上|深夜|午夜|";  // 必须首尾均有，并且一头一尾

  /**
   * Matches a leading run of digits and hyphens. Because the run may be empty, find() on a string
   * that starts with another character matches an empty run at index 0.
   */
  private static Pattern num = Pattern.compile("([0-9-]*)");

  /**
   * The SimpleDateFormat instances are shared statics and not thread-safe, so only synchronized
   * methods use them.
   */
  private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  /**
   * Date-only, year-only and year-month patterns back toDate, toDateY and toDateYM. They follow
   * the same locking rule as timeFormat.
   */
  private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private static SimpleDateFormat dateFormat_Y = new SimpleDateFormat("yyyy");
  private static SimpleDateFormat dateFormat_YM = new SimpleDateFormat("yyyy-MM");

  /**
   * 时间转换成字符串
   * @param date the time
   * @return String
   */
  public static synchronized String date2string(Date date){
    // Any formatting failure is rethrown as an unchecked exception whose message carries the
    // input. The original exception is not attached as the cause.
    try {
      return timeFormat.format(date);
    }catch(Exception e){
      throw new RuntimeException("date2string error:" + date);
    }
  }
  
  /**
   * Compares a "yyyy-MM-dd HH:mm:ss" string with the current moment. The result is negative if
   * date1 is earlier, zero within the same second, and positive if later. The date2 argument is
   * not read. An unparseable date1 becomes a RuntimeException wrapping the ParseException.
   */
  public static synchronized int compareDate(String date1, Date date2) {
    Date ad;
    try {
      ad = timeFormat.parse(date1);
      // Formatting and reparsing now truncates it to whole seconds, the precision of date1.
      // Without this step, a date1 naming the current second would compare as earlier because of
      // the leftover milliseconds.
      String curDS = timeFormat.format(new Date());
      Date curD = timeFormat.parse(curDS);
      return ad.compareTo(curD);
    }catch(ParseException e){
      throw new RuntimeException(e);
    }
  }

  /**
   * 字符串转换成时间
   * @param ds the string
   * @return Date
   */
  public static synchronized Date string2date(String ds){
    // Same contract as date2string, in reverse: the input must match "yyyy-MM-dd HH:mm:ss"
    // exactly, and any parse failure becomes a RuntimeException naming the input.
    try{
      return timeFormat.parse(ds);
    }catch(Exception e){
      throw new RuntimeException("string2date error:" + ds);
    }
  }

  /**
   * 获得时间的形式
   * @param idx 时间类型序号
   * @param isthw 周是否用 W 表示
   * @return String
   */
  public static String getTimeType(int idx,boolean isthw){
    // Maps index 0..4 to the unit letters y, M, week, d and T. The week letter is "W" or "w"
    // depending on isthw. Any other index throws.
    if(idx == 0)
      return "y";
    if(idx == 1)
      return "M";
    if(idx == 2){
      if(isthw)
        return "W";
      else
        return "w";
    }
    if(idx == 3)
      return "d";
    if(idx == 4)
      return "T";
    throw new RuntimeException("no this time type");
  }

  /**
   * Builds an "HH:mm:ss" string from the numbered groups gPre1..gPre6. Group 1 is the part of day,
   * taken from apm when the clock names none. Group 2 is the hour; when it is null the result is an
   * empty string. Group 3 gives minutes, group 4 counts quarters, group 5 means half past, and
   * group 6 gives seconds.
   */
  public static String getTime(REMatcher match,String gPre,String apm){
    StringBuffer sb = new StringBuffer();
    String gn1 = match.group(gPre + "1");
    String gn2 = match.group(gPre + "2");
    // When the clock phrase names no part of day, the caller's apm is used instead. This is how
    // getTimeFromTo carries the from-side part of day to the to-side.
    if(gn1 == null)
      gn1 = apm;
    if(gn2 != null){
      int h = toCNumber(gn2);
      if(gn1 != null){
        // Converts to 24-hour time. With 下午, 3 becomes 15, while 12 stays 12. With 中午, only hours
        // below 8 are shifted, so 中午1 becomes 13 and 中午12 stays 12. isPm is false for 中午, which is
        // why isZW gets its own branch.
        if(isPm(gn1) && h < 12)
          h += 12;
        else if(isZW(gn1) && h < 8)
          h += 12;
      }
      sb.append(fitNumberLen("" + h,2));
      // Minutes come from the first group present, in this order: explicit minutes (group 3),
      // quarters times 15 (group 4, so 3 gives 45), or 半 meaning 30 (group 5). With none of these
      // the minutes are :00.
      if(match.group(gPre + "3") != null)
        sb.append(":").append(fitNumberLen("" + toCNumber(match.group(gPre + "3")),2));
      else
        if(match.group(gPre + "4") != null)//15分
          sb.append(":").append(fitNumberLen("" + toCNumber(match.group(gPre + "4")) * 15,2));
        else if(match.group(gPre + "5") != null)//半
          sb.append(":").append(30);
        else
          sb.append(":00");
      // Seconds are appended as converted, without padding. Seven seconds gives ":7" rather than
      // ":07".
      if(match.group(gPre + "6") != null)
        sb.append(":").append(toCNumber(match.group(gPre + "6")));
      else
        sb.append(":00");
    }
    return sb.toString();
  }
  
  /**
   * Drops a leading minus, left-pads with zeros and keeps the last len characters. So "7",2 gives
   * "07", "-5",2 gives "05", and "123",2 gives "23". len must not exceed the number's length plus
   * ten, or substring throws.
   */
  public static String fitNumberLen(String num,int len) {
    if(num.startsWith("-")) {
      num = num.substring(1);
    }
    num = "0000000000" + num;
    num = num.substring(num.length() - len);
    return num;
  }

  /**
   * 返回匹配的FromTo时间
   * @param match the match
   * @param fromP number
   * @param toP number
   * @return String
   */
  public static String getTimeFromTo(REMatcher match,String fromP,String toP){
    // Group 1 under each prefix is the part of day. If the end of the range names none, it
    // inherits the start's, so 下午3点到5点 gives 15:00:00_17:00:00 rather than an end at 5 in the
    // morning.
    String gn1 = match.group(fromP + "1");
    String gn2 = match.group(toP + "1");
    if(gn2 == null)
      gn2 = gn1;
    try{
      String from = TimeUtil.getTime(match, fromP,gn1);
      String to = TimeUtil.getTime(match, toP,gn2);
      // If either side has no hour, getTime returned "", substring throws here, and the catch
      // returns "" for the whole range.
      int fromTime = Integer.parseInt(from.substring(0,2));
      int toTime = Integer.parseInt(to.substring(0,2));
      //如fromTime>toTime 补为toTime + 12 时间
      if(fromTime > toTime)
        if(toTime < 12)
          toTime += 12;
      // Re-pads the possibly adjusted end hour to two digits and splices it in front of the
      // unchanged ":mm:ss" tail.
      String tmpStr = "000" + toTime;
      tmpStr = tmpStr.substring(tmpStr.length() - 2,tmpStr.length());
      to = tmpStr + to.substring(2);
      return from + "_" + to;
    }catch(Exception e){
      return "";
    }
  }
  
  public static String[] cloneStringArray(String[] src) {
    // Makes a new array with the same element references. A null src throws on src.length.
    String[] des = new String[src.length];
    for(int i = 0;i < src.length;i++)
      des[i] = src[i];
    return des;
  }

  /**
   * Each DAY_SPLIT value is a "start_end" range in HH:mm:ss for one part of day. DAY_SPLIT_WY ends
   * at 24:00:00. DAY_SPLIT_DEFAULT is a single time rather than a range.
   */
  public static String DAY_SPLIT_LC = "00:00:00_06:00:00";
  public static String DAY_SPLIT_QC = "05:00:00_06:30:00";
  public static String DAY_SPLIT_ZS = "07:00:00_10:00:00";
  public static String DAY_SPLIT_SW = "08:00:00_12:00:00";
  public static String DAY_SPLIT_ZW = "12:00:00_13:00:00";
  public static String DAY_SPLIT_XW = "13:00:00_18:00:00";
  public static String DAY_SPLIT_BW = "17:00:00_18:00:00";
  public static String DAY_SPLIT_WS = "19:00:00_20:00:00";
  public static String DAY_SPLIT_SY = "22:00:00_23:00:00";
  public static String DAY_SPLIT_WY = "23:00:00_24:00:00";
  public static String DAY_SPLIT_DEFAULT = "09:00:00";
  
  /**
   * Matching is exact on the whole string. Any other value, including null, falls back to the 早上
   * range, not to DAY_SPLIT_DEFAULT.
   */
  public static String getDaySplitDefault(String target){
    if("凌晨".equals(target))
      return DAY_SPLIT_LC;
    if("清晨".equals(target))
      return DAY_SPLIT_QC;
    if("早上".equals(target))
      return DAY_SPLIT_ZS;
    if("上午".equals(target))
      return DAY_SPLIT_SW;
    if("中午".equals(target))
      return DAY_SPLIT_ZW;
    if("下午".equals(target))
      return DAY_SPLIT_XW;
    if("傍晚".equals(target))
      return DAY_SPLIT_BW;
    if("晚上".equals(target))
      return DAY_SPLIT_WS;
    if("深夜".equals(target))
      return DAY_SPLIT_SY;
    if("午夜".equals(target))
      return DAY_SPLIT_WY;
    return DAY_SPLIT_ZS;
  }

  public static boolean isPm(String input){
    // Input found at or after 下午, such as 傍晚, 晚上, 深夜 or 午夜, gives true. Input not found in APM
    // gives -1 and therefore false. indexOf matches substrings, so a fragment of an entry also
    // gets a position. A null input throws, which is why getTime checks for null first.
    int aIdx = APM.indexOf(input);
    int pmIdx = APM.indexOf("下午");
    if(aIdx >= pmIdx)
      return true;
    return false;
  }
  
  public static boolean isZW(String input) {
    if("中午".equals(input))
      return true;
    return false;
  }

  /**
   * Returns a duration for a single unit word: a full unit (1y, 1M, 1d, 1h, 1m), or half of it
   * expressed in the next smaller unit when 半 appears. So 半年 gives "6M" and 半小时 gives "30m". Text
   * ending in none of these units returns null. Text ending in 秒 always gives "1s", even with 半.
   */
  public static String getTimeLenHalf(String half){
    String ret = null;
    if(half.endsWith("年")){
      if(half.indexOf("半") == - 1)
        ret = "1y";
      else
        ret = "6M";
    }else if(half.endsWith("月")){
      if(half.indexOf("半") == - 1)
        ret = "1M";
      else
        ret = "15d";
    }
    // These are separate ifs rather than else-ifs. The suffixes do not overlap, so at most one
    // branch assigns ret.
    if(half.endsWith("天")){
      if(half.indexOf("半") == - 1)
        ret = "1d";
      else
        ret = "12h";
    }
    if(half.endsWith("小时") || half.endsWith("钟头")){
      if(half.indexOf("半") == - 1)
        ret = "1h";
      else
        ret = "30m";
    }
    if(half.endsWith("分") || half.endsWith("分钟")){
      if(half.indexOf("半") == - 1)
        ret = "1m";
      else
        ret = "30s";
    }
    if(half.endsWith("秒"))
      ret = "1s";
    return ret;
  }

  /**
   * 获得时间长度
   * @param match the match
   * @return String
   */
  public static String getTimeLen(REMatcher match){
    StringBuffer sb = new StringBuffer();
    // A lone half group gives only the half amount. An ending not listed, for example a bare 分,
    // leaves the result empty.
    if(match.group("half") != null){
      String hf = match.group("half");
      if(hf.endsWith("年"))
        sb.append("6M");
      else if(hf.endsWith("月"))
        sb.append("15d");
      else if(hf.endsWith("天"))
        sb.append("12h");
      else if(hf.endsWith("小时") || hf.endsWith("钟头"))
        sb.append("30m");
      else if(hf.endsWith("分钟"))
        sb.append("30s");
    }else{
      // Each unit has a count group (xlen1) and a half flag one level up (ylen2, Mlen2, dlen2,
      // hlen2). The half is folded into the next smaller unit's count as 6 months, 15 days, 12
      // hours or 30 minutes. One year and a half gives "1y6M". Parts are concatenated from largest
      // to smallest unit.
      if(match.group("ylen1") != null)
        sb.append(toCNumber(match.group("ylen1")) + "y");
      if(match.group("Mlen1") != null){
        if(match.group("ylen2") != null)
          sb.append(toCNumber(match.group("Mlen1")) + 6 + "M");
        else
          sb.append(toCNumber(match.group("Mlen1")) + "M");
      }else if(match.group("ylen2") != null)
        sb.append("6M");
      if(match.group("dlen1") != null){
        if(match.group("Mlen2") != null)
          sb.append(toCNumber(match.group("dlen1")) + 15 + "d");
        else
          sb.append(toCNumber(match.group("dlen1")) + "d");
      }else if(match.group("Mlen2") != null)
        sb.append("15d");
      if(match.group("hlen1") != null){
        if(match.group("dlen2") != null)
          sb.append(toCNumber(match.group("hlen1")) + 12 + "h");
        else
          sb.append(toCNumber(match.group("hlen1")) + "h");
      }else if(match.group("dlen2") != null)
        sb.append("12h");
      // Here mlen2 counts quarter hours and hlen2 adds half an hour. Ten minutes, one quarter and
      // half an hour gives 10 + 15 + 30, which is "55m".
      if(match.group("mlen1") != null){
        int k = 0;
        int hf = 0;
        if(match.group("mlen2") != null)
          k = 15 * toCNumber(match.group("mlen2"));
        if(match.group("hlen2") != null)
          hf = 30;
        sb.append(toCNumber(match.group("mlen1")) + k + hf + "m");
      }else if(match.group("mlen2") != null){
        int k = 15;
        int hf = 0;
        k *= toCNumber(match.group("mlen2"));
        if(match.group("hlen2") != null)
          hf = 30;
        sb.append(k + hf + "m");
      }else if(match.group("hlen2") != null)
        sb.append("30m");
      if(match.group("slen") != null)
        sb.append(toCNumber(match.group("slen")) + "s");
    }
    return sb.toString();
  }

  /**
   * 获得天移动
   * @param match the match
   * @return String
   */
  public static String getDayShift(REMatcher match){
    // ds1 is a keyword offset in days. 昨 gives -1, 前 -2, 大前 -3, 今 0, 明 1, 后 2, 大后 3, and any other
    // word gives "0". The keyword is matched as a whole, so 前一 is -1 while 前 alone is -2.
    if(match.group("ds1") != null){
      String str = match.group("ds1");
      if("昨".equals(str) || "前一".equals(str) || "前1".equals(str))
        return "-1";
      else if("前".equals(str))
        return "-2";
      else if("大前".equals(str))
        return "-3";
      else if("今".equals(str) || "本".equals(str) || "今明".equals(str))
        return "0";
      else if("明".equals(str) || "明后".equals(str) || "次".equals(str) || "后一".equals(str) || "后1".equals(str))
        return "1";
      else if("后".equals(str))
        return "2";
      else if("大后".equals(str))
        return "3";
      else
        return "0";
    }else if(match.group("ds2") != null){
      if("前".equals(match.group("ds3")))
        return "C-" + toCNumber(match.group("ds2"));
      return "C" + toCNumber(match.group("ds2"));
    }
    return "0";
  }

  /**
   * 获得周移动
   * @param match the match
   * @return String
   */
  public static String getWeekShift(REMatcher match){
    // Same scheme as getDayShift, in weeks. 上上 and 下下 give -2 and 2. The counted form is ws2, with
    // direction in ws3.
    if(match.group("ws1") != null){
      String str = match.group("ws1");
      if("上上".equals(str))
        return "-2";
      else if("上".equals(str) || "上一".equals(str) || "上1".equals(str))
        return "-1";
      else if("本".equals(str) || "这".equals(str))
        return "0";
      else if("下".equals(str) || "下一".equals(str) || "下1".equals(str) || "次".equals(str))
        return "1";
      else if("下下".equals(str))
        return "2";
      return "0";
    }else if(match.group("ws2") != null){
      if("前".equals(match.group("ws3")))
        return "C-" + toCNumber(match.group("ws2"));
      return "C" + toCNumber(match.group("ws2"));
    }
    return "0";
  }

  /**
   * 获得月移动
   * @param match the match
   * @return String
   */
  public static String getMonthShift(REMatcher match){
    // Same scheme as getWeekShift, in months. Note that 这个, not 这, is the keyword accepted for the
    // current month.
    if(match.group("ms1") != null){
      String str = match.group("ms1");
      if("上上".equals(str))
        return "-2";
      else if("上".equals(str) || "上一".equals(str) || "上1".equals(str))
        return "-1";
      else if("本".equals(str) || "这个".equals(str))
        return "0";
      else if("下".equals(str) || "下一".equals(str) || "下1".equals(str) || "次".equals(str))
        return "1";
      else if("下下".equals(str))
        return "2";
      return "0";
    }else if(match.group("ms2") != null){
      if("前".equals(match.group("ms3")))
        return "C-" + toCNumber(match.group("ms2"));
      return "C" + toCNumber(match.group("ms2"));
    }
    return "0";
  }

  /**
   * 获得年移动
   * @param match the match
   * @return String
   */
  public static String getYearShift(REMatcher match){
    // A numeric ys1 is moved one step toward zero. 2 gives "1", -3 gives "-2", and 0 stays "0".
    if(match.group("ys1") != null){
      int y = toCNumber(match.group("ys1"));
      if(y > 0)
        y--;
      else if(y < 0)
        y++;
      return "" + y;
    }else if(match.group("ys2") != null){
      // Keyword year offsets: 去 or 上 give -1, 前 -2, 大前 -3, 今, 本 or 现 0, 明 or 下 1, 后 2, 大后 3.
      // Anything else gives "0".
      String str = match.group("ys2");
      if("去".equals(str) || "上一".equals(str) || "上1".equals(str) || "上".equals(str) || "前一".equals(str) || "前1".equals(str))
        return "-1";
      else if("前".equals(str))
        return "-2";
      else if("大前".equals(str))
        return "-3";
      else if("今".equals(str) || "本".equals(str) || "现".equals(str))
        return "0";
      else if("下".equals(str) || "下一".equals(str) || "下1".equals(str) || "明".equals(str))
        return "1";
      else if("后".equals(str))
        return "2";
      else if("大后".equals(str))
        return "3";
      return "0";
    }else if(match.group("ys3") != null){
      if("前".equals(match.group("ys4")))
        return "C-" + toCNumber(match.group("ys3"));
      return "C" + toCNumber(match.group("ys3"));
    }
    return "0";
  }

  /**
   * 天重复
   * @param match the match
   * @return Integer
   */
  public static Integer getDayRepeat(REMatcher match){
    // An unparseable or empty count defaults to 1. When repDg is present the count is increased by
    // one, so 2 becomes 3. Without repD the repeat is 1. The week, month and year variants below
    // follow the same rule with their own group names.
    if(match.group("repD") != null){
      if(match.group("repDg") != null)
        return toCNumber(match.group("repD"), 1) + 1;
      return toCNumber(match.group("repD"), 1);
    }
    return 1;
  }

  /**
   * 周重复
   * @param match the match
   * @return Integer
   */
  public static Integer getWeekRepeat(REMatcher match){
    if(match.group("repW") != null){
      if(match.group("repWg") != null)
        return toCNumber(match.group("repW"), 1) + 1;
      return toCNumber(match.group("repW"), 1);
    }
    return 1;
  }

  /**
   * 月重复
   * @param match the match
   * @return Integer
   */
  public static Integer getMonthRepeat(REMatcher match){
    if(match.group("repM") != null){
      if(match.group("repMg") != null)
        return toCNumber(match.group("repM"), 1) + 1;
      return toCNumber(match.group("repM"), 1);
    }
    return 1;
  }

  /**
   * 年重复
   * @param match the match
   * @return Integer
   */
  public static Integer getYearRepeat(REMatcher match){
    if(match.group("repY")  != null){
      if(match.group("repYg") != null)
        return toCNumber(match.group("repY"), 1) + 1;
      return toCNumber(match.group("repY"), 1);
    }
    return 1;
  }

  /**
   * 节假日处理
   * @param target the target
   * @return int
   */
  public static int[] doHolidy(String target){
    // Returns {month, day} for a fixed-date holiday, matched by prefix so that 国庆节 and 国庆 both
    // match. 五一 and 劳动 both give May 1. An unknown name falls back to {1, 1}.
    if(target.startsWith("国庆"))
      return new int[] { 10, 1 };
    if(target.startsWith("五一"))
      return new int[] { 5, 1 };
    if(target.startsWith("教师"))
      return new int[] { 9, 10 };
    if(target.startsWith("儿童"))
      return new int[] { 6, 1 };
    if(target.startsWith("情人"))
      return new int[] { 2, 14 };
    if(target.startsWith("元旦"))
      return new int[] { 1, 1 };
    if(target.startsWith("妇女"))
      return new int[] { 3, 8 };
    if(target.startsWith("建军"))
      return new int[] { 8, 1 };
    if(target.startsWith("劳动"))
      return new int[] { 5, 1 };
    if(target.startsWith("圣诞"))
      return new int[] { 12, 25 };
    if(target.startsWith("愚人"))
      return new int[] { 4, 1 };
    if(target.startsWith("植树"))
      return new int[] { 3, 12 };
    return new int[] { 1, 1 };
  }

  /**
   * 生肖
   * @param target the target
   * @param curDate the date
   * @return String
   */
  public static String sxToYear(String target,Date curDate){
    // 2020 was a rat year; the year of the animal at or after curDate's year
    int idx = "鼠牛虎兔龙蛇马羊猴鸡狗猪".indexOf(target);
    // Text that is not a single animal character, such as 龙年, is returned unchanged.
    if(idx == -1)
      return target;
    Calendar cal = Calendar.getInstance();
    cal.setTime(curDate);
    int y = cal.get(Calendar.YEAR);
    // The offset is the animal index minus the years elapsed since 2020, reduced mod 12. Adding 12
    // before the second mod keeps it non-negative, because Java's % can be negative. For 龙 (index
    // 4) in 2025: (4 - 5) % 12 is -1, +12 gives 11, so the result is 2036. In 2023 it gives 2024.
    return "" + (y + ((idx - (y - 2020)) % 12 + 12) % 12);
  }

  /**
   * 取每段的最后一个数，以|连接
   * @param target the string
   * @return String
   */
  public static String doMutiNumber4week(String target){
    // The lookbehind splits after every numeral character, so each piece ends in one numeral and
    // only that last character is converted. 周一三五 splits into 周一, 三 and 五, giving "1|3|5". The
    // separator is appended before the n > 0 check.
    String[] ns = target.split("(?<=[0-9零一二两三四五六七八九十百千万])");
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < ns.length; i++){
      if(ns[i].trim().length() == 0)
        continue;
      if(sb.length() > 0)
        sb.append("|");
      String item = ns[i].substring(ns[i].length() - 1);
      int n = toCNumber(item);
      if(n > 0)
        sb.append(n);
    }
    return sb.toString();
  }

  /**
   * 把多个数字转换后以|连接
   * @param target String
   * @return String
   */
  public static String doMutiNumber(String target) {
    // Splits on every non-numeral character, skips empty pieces and converts each run on its own.
    // 1、3和5 gives "1|3|5". 二十五 stays one run and gives 25.
    String[] ns = target.split("[^0-9零一二两三四五六七八九十百千万]");
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < ns.length; i++) {
      if(ns[i].trim().length() == 0)
        continue;
      if(sb.length() > 0)
        sb.append("|");
      sb.append(toCNumber(ns[i]));
    }
    return sb.toString();
  }

  /**
   * 获得第一个数和最后一个数
   * @param target the string
   * @return String
   */
  public static String doSelectNumber(String target){
    // Takes the first and last numeral runs, so 三到五 gives "3_5". If the text starts with a
    // non-numeral, the first piece is empty and converts to 0.
    String[] ns = target.split("[^0-9零一二两三四五六七八九十百千万]");
    StringBuffer sb = new StringBuffer();
    sb.append(toCNumber(ns[0])).append("_").append(toCNumber(ns[ns.length -1]));
    return sb.toString();
  }

  /**
   * 一般 最后 第一
   * @param target the target
   * @return int -1 或 1
   */
  public static Integer generalBE(String target){
    // 首 gives 1. 末 or any 最后 form gives -1. Everything else, including null, gives 1. A negative
    // result, passed to getFitRange, counts back from the range's maximum.
    if("首".equals(target))
      return 1;
    else if("末".equals(target) || "最后".equals(target) || "最后一".equals(target) || "最后1".equals(target))
      return - 1;
    return 1;
  }

  /**
   * 月 初，中，终
   * @param target the target
   * @return int -1, 1 或 15
   */
  public static Integer monthBE(String target){
    // Returns a day of month: 1 for the start, -1 for the end (counted back from the month's last
    // day), and 15 for the middle. Unknown input gives 1.
    if("首".equals(target) || "初".equals(target) || "开始".equals(target))
      return 1;
    else if("终".equals(target) || "末".equals(target) || "尾".equals(target) || "底".equals(target) || "结束".equals(target))
      return - 1;
    else if("中".equals(target))
      return 15;
    return 1;
  }

  /**
   * 年 初，中，终
   * @param target the target
   * @return int -1, 1 或 182
   */
  public static Integer yearBE(String target){
    // Same mapping as monthBE, but the middle of a year is day 182.
    if("首".equals(target) || "初".equals(target) || "开始".equals(target))
      return 1;
    else if("终".equals(target) || "末".equals(target) || "尾".equals(target) || "底".equals(target) || "结束".equals(target))
      return - 1;
    else if("中".equals(target))
      return 182;
    return 1;
  }

  /**
   * 年中 初，中，终
   * @param target the target
   * @return int
   */
  public static Integer yearAndBE(String target){
    // Same mapping as yearBE: 1, -1, or 182 for 中.
    if("首".equals(target) || "初".equals(target) || "开始".equals(target))
      return 1;
    else if("终".equals(target) || "末".equals(target) || "尾".equals(target) || "底".equals(target) || "结束".equals(target))
      return - 1;
    else if("中".equals(target))
      return 182;
    return 1;
  }

  /**
   * 月中 初，中，终
   * @param target the target
   * @return int
   */
  public static Integer monthAndBE(String target){
    // Same mapping as monthBE: 1, -1, or 15 for 中.
    if("首".equals(target) || "初".equals(target) || "开始".equals(target))
      return 1;
    else if("终".equals(target) || "末".equals(target) || "尾".equals(target) || "底".equals(target) || "结束".equals(target))
      return - 1;
    else if("中".equals(target))
      return 15;
    return 1;
  }

  /**
   * 周中 天,星期天,星期末
   * @param target the target
   * @return int
   */
  public static Integer weekAndBE(String target){
    // Weekday number with Monday as 1. 天 or 日 give 7 and 末 gives 6. Anything else goes through
    // toCNumber, which returns 0 if it cannot parse.
    if("天".equals(target) || "日".equals(target))
      return 7;
    else if("末".equals(target))
      return 6;
    return toCNumber(target);
  }

  /**
   * 特定年份日期 上下半年
   * @param target the target
   * @return int[]
   */
  public static int[] pointYearHalf(String target){
    // Start {month, day} of a half year: 上 gives January 1 and 下 gives July 1. Any other prefix
    // falls back to January 1.
    if(target.startsWith("上"))
      return new int[] { 1, 1 };
    else if(target.startsWith("下"))
      return new int[] { 7, 1 };
    return new int[] { 1, 1 };
  }

  /**
   * 特定年份日期 第一至第四季度-第1,2,3,4季度
   * @param target the target
   * @return int[]
   */
  public static int[] pointYearQuart(String target){
    // Start {month, day} of a quarter. 最后 or 末 give the fourth quarter (October 1) and 首 gives the
    // first. Otherwise the numeral picks quarter 1 to 4. An unparseable text or a number outside
    // 1..4 gives January 1.
    if(target.startsWith("最后") || target.startsWith("末"))
      return new int[] { 10, 1 };
    else if(target.startsWith("首"))
      return new int[] { 1, 1 };
    int n = toCNumber(target, 1);
    if(n == 1)
      return new int[] { 1, 1 };
    else if(n == 2)
      return new int[] { 4, 1 };
    else if(n == 3)
      return new int[] { 7, 1 };
    else if(n == 4)
      return new int[] { 10, 1 };
    return new int[] { 1, 1 };
  }

  /**
   * 特定年份日期 多个季度的起始月，以|连接
   * @param target the target
   * @return String
   */
  public static String pointYearMultiQuart(String target){
    // The split removes 第 and 季度 around each numeral. 季度第 is listed first so that the joined
    // marker is removed in one cut. 第一季度第三季度 gives 一 and 三, which become "1|7". Empty pieces are
    // skipped.
    String[] qm = target.split("季度第|季度|第");
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < qm.length; i ++){
      if(qm[i].length() == 0)
        continue;
      if(sb.length() > 0)
        sb.append('|');
      int[] ia =pointYearQuart(qm[i]);
      sb.append(ia[0]);
    }
    return sb.toString();
  }

  public static Integer shiftQuart(String target){
    // 上上 and 下下 must be tested before 上 and 下, because startsWith("上") is also true for 上上.
    if(target.startsWith("上上"))
      return -2;
    else if(target.startsWith("上"))
      return -1;
    else if(target.startsWith("本") || target.startsWith("这"))
      return 0;
    else if(target.startsWith("下下"))
      return 2;
    else if(target.startsWith("下"))
      return 1;
    return 0;
  }

  public static Integer getShiftQuart(int curN,int shiftN){
    // Snaps a month (1..12) to its quarter's first month, then moves three months per shifted
    // quarter. Month 5 snaps to 4 and a shift of -1 gives 1. Results past the year are clamped:
    // month 2 with a shift of -1 gives -2, clamped to 1. Month 11 with +1 gives 13, clamped to 10.
    if(curN < 4)
      curN = 1;
    else if(curN < 7)
      curN = 4;
    else if(curN < 10)
      curN = 7;
    else if(curN < 13)
      curN = 10;
    curN = curN + shiftN * 3;
    if(curN < 0)
      curN = 1;
    else if(curN > 12)
      curN = 10;
    return curN;
  }

  /**
   * 月旬 上旬，中旬，下旬
   * @param target the target
   * @return Integer
   */
  public static Integer pointMonthXun(String target){
    // First day of each third of a month: 上旬 gives 1, 中旬 11, 下旬 21. Any other text gives 1.
    if("上旬".equals(target))
      return 1;
    if("中旬".equals(target))
      return 11;
    if("下旬".equals(target))
      return 21;
    return 1;
  }

  /**
   * 月 初，中，终
   * @param target the target
   * @return int -1, 1 或 15
   */
  public static Integer shiftMonthBE2(String target){
    if("首".equals(target) || "初".equals(target) || "开始".equals(target))
      return 1;
    else if("终".equals(target) || "末".equals(target) || "尾".equals(target) || "底".equals(target) || "结束".equals(target))
      return - 1;
    else if("中".equals(target))
      return 15;
    return 1;
  }

  public static Integer toCNumber(String target){
    return toCNumber(target, 0);
  }
  /**
   * 中文数字转为阿拉伯数字
   * @param target 被转换的值
   * @param defaultValue 无法转换时的返回值
   * @return 答案
   */
  public static Integer toCNumber(String target,int defaultValue){
    // Rewrites the text in ordered regex passes until only ASCII digits remain, then parses it.
    // Each pass relies on the ones before it, so reordering them changes results.
    if(target == null || target.length() == 0)
      return defaultValue;
    Pattern p;
    Matcher m;
    StringBuffer sb;
    String group;
    String[] s;
    int num;
    // 这里先把"万"的情况解决
    p = Pattern.compile("[一二两三四五六七八九123456789]万[一二两三四五六七八九123456789](?!(千|百|十))");
    m = p.matcher(target);
    sb = new StringBuffer();
    for (boolean result = m.find(); result; result = m.find()) {

      group = m.group();
      s = group.split("万");
      num = 0;
      if (s.length == 2) {
        // wordToNumber reads single characters and accepts both Chinese and ASCII digits, because
        // either may appear in these patterns.
        num += wordToNumber(s[0]) * 10000 + wordToNumber(s[1]) * 1000;
      }
      m.appendReplacement(sb, Integer.toString(num));
    }
    m.appendTail(sb);
    target = sb.toString();
    // 这里把"千"的情况解决
    p = Pattern.compile("[一二两三四五六七八九123456789]千[一二两三四五六七八九123456789](?!(百|十))");
    m = p.matcher(target);
    sb = new StringBuffer();
    for (boolean result = m.find(); result; result = m.find()) {

      group = m.group();
      s = group.split("千");
      num = 0;
      if (s.length == 2) {
        num += wordToNumber(s[0]) * 1000 + wordToNumber(s[1]) * 100;
      }
      m.appendReplacement(sb, Integer.toString(num));
    }
    m.appendTail(sb);
    target = sb.toString();
    // 这里把"百"的情况解决
    p = Pattern.compile("[一二两三四五六七八九123456789]百[一二两三四五六七八九123456789](?!十)");
    m = p.matcher(target);
    sb = new StringBuffer();
    for (boolean result = m.find(); result; result = m.find()) {

      group = m.group();
      s = group.split("百");
      num = 0;
      if (s.length == 2) {
        num += wordToNumber(s[0]) * 100 + wordToNumber(s[1]) * 10;
      }
      m.appendReplacement(sb, Integer.toString(num));
    }
    m.appendTail(sb);
    target = sb.toString();
    // 这里先把普通字替换成数字
    p = Pattern.compile("[零一二两三四五六七八九]");
    m = p.matcher(target);
    sb = new StringBuffer();
    for (boolean result = m.find(); result; result = m.find()) {

      m.appendReplacement(sb, Integer.toString(wordToNumber(m.group())));
    }
    m.appendTail(sb);
    target = sb.toString();
    //替换周|星期
    p = Pattern.compile("(?<=(周|星期))[末天日]");
    m = p.matcher(target);
    sb = new StringBuffer();
    for (boolean result = m.find(); result; result = m.find()) {

      m.appendReplacement(sb, Integer.toString(wordToNumber(m.group())));
    }
    m.appendTail(sb);
    target = sb.toString();
    // 这里把"十"的情况解决，比如'二十一'要转为21
    p = Pattern.compile("(?<!(周|星期))0?[0-9]?十[0-9]?");
    m = p.matcher(target);
    sb = new StringBuffer();
    for (boolean result = m.find(); result; result = m.find()) {

      group = m.group();
      s = group.split("十");
      num = 0;
      if (s.length == 0) {
        num += 10;
      } else if (s.length == 1) {
        int ten = Integer.parseInt(s[0]);
        if (ten == 0) {
          num += 10;
        } else {
          num += ten * 10;
        }
      } else if (s.length == 2) {
        if (s[0].equals("")) {
          num += 10;
        } else {
          int ten = Integer.parseInt(s[0]);
          if (ten == 0) {
            num += 10;
          } else {
            num += ten * 10;
          }
        }
        num += Integer.parseInt(s[1]);
      }

      m.appendReplacement(sb, Integer.toString(num));
    }
    m.appendTail(sb);
    target = sb.toString();

    // 百 with already resolved tens and units: 1百05 (from 一百零五) gives 105, and 3百25 gives 325. The
    // optional leading 0 absorbs a 零 written before the unit.
    p = Pattern.compile("0?[1-9]百[0-9]?[0-9]?");
    m = p.matcher(target);
    sb = new StringBuffer();
    for (boolean result = m.find(); result; result = m.find()) {

      group = m.group();
      s = group.split("百");
      num = 0;
      if (s.length == 1) {
        int hundred = Integer.parseInt(s[0]);
        num += hundred * 100;
      } else if (s.length == 2) {
        int hundred = Integer.parseInt(s[0]);
        num += hundred * 100;
        num += Integer.parseInt(s[1]);
      }

      m.appendReplacement(sb, Integer.toString(num));
    }
    m.appendTail(sb);
    target = sb.toString();

    // Same step for 千, applied after hundreds are folded in. 2千3百45 has become 2千345 and gives
    // 2345. 一千零五 becomes 1千05 and gives 1005.
    p = Pattern.compile("0?[1-9]千[0-9]?[0-9]?[0-9]?");
    m = p.matcher(target);
    sb = new StringBuffer();
    for (boolean result = m.find(); result; result = m.find()) {

      group = m.group();
      s = group.split("千");
      num = 0;
      if (s.length == 1) {
        int thousand = Integer.parseInt(s[0]);
        num += thousand * 1000;
      } else if (s.length == 2) {
        int thousand = Integer.parseInt(s[0]);
        num += thousand * 1000;
        num += Integer.parseInt(s[1]);
      }

      m.appendReplacement(sb, Integer.toString(num));
    }
    m.appendTail(sb);
    target = sb.toString();
    // 这里把'二万零一'要转为20001
    p = Pattern.compile("[0-9]+万[0-9]?[0-9]?[0-9]?[0-9]?");
    m = p.matcher(target);
    sb = new StringBuffer();
    for (boolean result = m.find(); result; result = m.find()) {
      group = m.group();
      s = group.split("万");
      num = 0;
      if (s.length == 1) {
        int tenthousand = Integer.parseInt(s[0]);
        num += tenthousand * 10000;
      } else if (s.length == 2) {
        int tenthousand = Integer.parseInt(s[0]);
        num += tenthousand * 10000;
        num += Integer.parseInt(s[1]);
      }
      m.appendReplacement(sb, Integer.toString(num));
    }
    m.appendTail(sb);
    target = sb.toString();
    // 这里把剩下的只有数字的话转为数字类型的
    try {
      // Plain ASCII input, including a leading minus such as "-3", parses directly. Any leftover
      // non-digit character or an int overflow returns defaultValue.
      return Integer.parseInt(target);
    } catch (Exception e) {
      return defaultValue;
    }
  }

  private static int wordToNumber(String s) {
    // Maps one character or digit to its value, and -1 for anything else. 末 maps to 6, and 天 or 日
    // map to 7, for weekday use.
    if (s.equals("零") || s.equals("0"))
      return 0;
    else if (s.equals("一") || s.equals("1"))
      return 1;
    else if (s.equals("二") || s.equals("两") || s.equals("2"))
      return 2;
    else if (s.equals("三") || s.equals("3"))
      return 3;
    else if (s.equals("四") || s.equals("4"))
      return 4;
    else if (s.equals("五") || s.equals("5"))
      return 5;
    else if (s.equals("六") || s.equals("6") || s.equals("末"))
      return 6;
    else if (s.equals("七") || s.equals("天") || s.equals("日") || s.equals("7"))
      return 7;
    else if (s.equals("八") || s.equals("8"))
      return 8;
    else if (s.equals("九") || s.equals("9"))
      return 9;
    return -1;
  }

  public static String arrayToString(String[] arry){
    // Renders a JSON-like list. Non-null elements are quoted and null elements are written as bare
    // null.
    if(arry == null)
      return "null";
    StringBuffer sb = new StringBuffer();
    for(String i : arry){
      if(i != null)
        i = "\"" + i + "\"";
      if(sb.length() == 0)
        sb.append("[").append(i);
      else
        sb.append(",").append(i);
    }
    sb.append(']');
    return sb.toString();
  }

  static boolean isSameString(String first,String second){
    // Null-aware equality: two nulls are equal, one null is unequal, otherwise String.equals
    // decides.
    if(first == null && second != null)
      return false;
    else if(first != null && second == null)
      return false;
    else if(first != null && second != null && ! first.equals(second))
      return false;
    else
      return true;
  }

  static int getFitRange(int num,int rangeType,Calendar cal){
    return getFitRange(num,rangeType,cal,0);
  }

  static int getFitRange(int num, int rangeType, Calendar cal, int thDay) {
    // Clamps num into the real range of the rangeType field for cal's date, and changes cal as a
    // side effect. For DAY_OF_WEEK_IN_MONTH, thDay (1 = Monday to 7 = Sunday) is first turned into
    // Calendar's constant so the maximum counts that weekday's occurrences in the month.
    if(rangeType == Calendar.DAY_OF_MONTH)
      cal.set(Calendar.DAY_OF_MONTH,1);
    else if(rangeType == Calendar.DAY_OF_WEEK_IN_MONTH){
      if(thDay == 7)
        thDay = Calendar.SUNDAY;
      else
        thDay ++;
      cal.set(Calendar.DAY_OF_WEEK, thDay);
    }
    int min = cal.getActualMinimum(rangeType);
    int max = cal.getActualMaximum(rangeType);
    // WEEK_OF_MONTH raises the minimum by one. MONTH shifts Calendar's 0-based months to 1..12.
    if(Calendar.WEEK_OF_MONTH == rangeType)
      min += 1;
    if(Calendar.MONTH == rangeType){
      min += 1;
      max += 1;
    }
    // Positive values are capped at max. Negative values count back from the end: in a 30-day
    // month, -1 gives 30 and -2 gives 29. A result below min is raised to min.
    if(num > 0)
      num = (num > max) ? max : num;
    else{
      num = max + 1 + num;
      num = (num < min) ? min : num;
    }
    return num;
  }

  static int fixDayOfWeek(int day){
    // Converts 1 = Monday to 7 = Sunday into Calendar constants: 1 becomes MONDAY (2), 6 becomes
    // SATURDAY (7), and 7 wraps to SUNDAY (1).
    day ++;
    if(day == 8)
      day = Calendar.SUNDAY;
    return day;
  }

  /**
   * 返回开头的数字部分
   * @param ns String
   * @return String
   */
  static String returnNum(String ns){
    // Returns the leading run of digits and hyphens: "12ab" gives "12".
    Matcher m = num.matcher(ns);
    if(m.find())
      return m.group(1);
    return "N";
  }
  
  public static int time2second(String t) {
    // A leading minus negates every part. The lookbehind splits after each unit letter, so
    // "1y6M3d" gives 1y, 6M and 3d. Units are case-sensitive: M means months and m means minutes.
    int flag = 1;
    if(t.startsWith("-")) {
      flag = -1;
      t = t.substring(1);
    }
    // The seconds are measured by adding the parts to the current time, so months and years count
    // their real calendar length from now. "1h30m" always gives 5400, but "1M" depends on the
    // current month. A segment with a non-numeric count throws NumberFormatException, and unknown
    // unit letters are ignored.
    Calendar cal = Calendar.getInstance();
    long start = cal.getTimeInMillis();
    String[] ta = t.split("(?<=[yMdhmsw])");
    for(String ns : ta) {
      if(ns.endsWith("y")) {
        cal.add(Calendar.YEAR, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("M")) {
        cal.add(Calendar.MONTH, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("w")) {
        cal.add(Calendar.WEEK_OF_MONTH, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("d")) {
        cal.add(Calendar.DATE, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("h")) {
        cal.add(Calendar.HOUR_OF_DAY, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("m")) {
        cal.add(Calendar.MINUTE, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("s")) {
        cal.add(Calendar.SECOND, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
    }
    long end = cal.getTimeInMillis();
    long len = (end - start) / 1000;
    return (int)len;
  }
  
  public static void timeAddCal(Calendar cal, String t) {
    // Same parsing as time2second, but the parts are added to the caller's cal in place, in the
    // order written. Weeks are added through WEEK_OF_MONTH, which moves seven days per week.
    int flag = 1;
    if(t.startsWith("-")) {
      flag = -1;
      t = t.substring(1);
    }
    String[] ta = t.split("(?<=[yMdhmsw])");
    for(String ns : ta) {
      if(ns.endsWith("y")) {
        cal.add(Calendar.YEAR, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("M")) {
        cal.add(Calendar.MONTH, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("w")) {
        cal.add(Calendar.WEEK_OF_MONTH, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("d")) {
        cal.add(Calendar.DATE, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("h")) {
        cal.add(Calendar.HOUR_OF_DAY, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("m")) {
        cal.add(Calendar.MINUTE, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
      else if(ns.endsWith("s")) {
        cal.add(Calendar.SECOND, flag * Integer.parseInt(ns.substring(0,ns.length() - 1)));
      }
    }
  }
  
  public static int hms2second(String t) {
    // Converts "H:m:s" to seconds: "01:30:05" gives 3600 + 1800 + 5, which is 5405. Two colons are
    // required, or substring or parseInt throws.
    int s = 0;
    int idx = t.indexOf(":");
    s += Integer.parseInt(t.substring(0,idx)) * 3600;
    t = t.substring(idx + 1);
    idx = t.indexOf(":");
    s += Integer.parseInt(t.substring(0,idx)) * 60;
    t = t.substring(idx + 1);
    s += Integer.parseInt(t);
    return s;
  }

  public static int[] time2hms(String time) {
    // Splits "HH:mm:ss" into {hour, minute, second} as ints, with the same two-colon requirement
    // as hms2second.
    int[] ret = new int[3];
    int idx = time.indexOf(":");
    ret[0] = Integer.parseInt(time.substring(0,idx));
    time = time.substring(idx + 1);
    idx = time.indexOf(":");
    ret[1] = Integer.parseInt(time.substring(0,idx));
    time = time.substring(idx + 1);
    ret[2] = Integer.parseInt(time);
    return ret;
  }

  /**
   * Date-only counterpart of toDateTime. It is synchronized because it shares the static
   * formatter.
   */
  public static synchronized String toDate(Date date) {
    return dateFormat.format(date);
  }
  
  public static synchronized String toDateY(Date date) {
    return dateFormat_Y.format(date);
  }
  
  public static synchronized String toDateYM(Date date) {
    return dateFormat_YM.format(date);
  }
  
  public static synchronized String toDateTime(Date date) {
    return timeFormat.format(date);
  }
}
