/*
 * Holds one parsed time result and answers questions about it. The result is kept as start and end
 * time strings, a repeat-mode string, a notice string, the character spans it came from, two flags
 * and a base date. isFuture compares against the current clock, checking the end time first, then
 * the repeat mode, then the start time. Repeat modes beginning with M are resolved to one concrete
 * date by getMLastTime. getLeftText cuts the recorded spans out of a text, and equality and
 * hashing use only the four time strings.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class TimeParam {

	/** 原始数据<br>
	 *  缓冲数据，用于copy时使用，改变数据时先改变rawData，在根据需要更新的变量进行获取
	 * */
	public TimeCell rawData = null;
	
	/**基准时间，一般用于标识传入的时间  
	 * 
	 * */
	public Date baseTime=null;
	
	/** 是否需要确认
	 * 
	 * */
	private boolean neetConfirm = false;

	/** 是否错误的时间
	 * 
	 * */
	private boolean isError = false;
	
	/** 开始时间
	 * 
	 * */
	private String startTime = null;

	/** 结束时间
	 * 
	 * */
	private String endTime = null;

	/** 重复模式
	 * 
	 * */
	private String repeatMode = null;

	/** 提醒通知模式
	 * 
	 * */
	private String notice = null;
	
	//charRange=0,2-3,9
	private String charRange=null;
	
	/**
	 * Joins the pieces getLeftText keeps, one piece per gap between removed spans.
	 */
	private static String SPLIT_FLAG="`";

	public TimeParam(){
		
	}
	
	public TimeParam(String startTime,String endTime,String repeatMode,
			String noticeMode,String baseTime){
		// Converts the base time text with TimeUtil.string2date and delegates to the Date form.
		this(startTime,endTime,repeatMode,noticeMode,TimeUtil.string2date(baseTime));
	}
	
	public TimeParam(String startTime,String endTime,String repeatMode,
			String noticeMode,Date baseTime){
		// Values are stored as given; the flags stay false and charRange stays null.
		this.startTime=startTime;
		this.endTime=endTime;
		this.repeatMode=repeatMode;
		this.notice=noticeMode;
		this.baseTime=baseTime;
	}
	
	
	/**是否含有时间
	 * 
	 * */
	public boolean hasTime(){
		// A repeat mode or notice on its own does not count as having time.
		if(startTime==null&&endTime==null){
			return false;
		}else{
			return true;
		}
	}
	
	/**是否未来的时间
	 * 
	 * */
	public boolean isFuture()
	{
		// Taken once so every comparison below uses the same instant.
		Date curTime = new Date();
		// When an end time is present it decides alone; start time and repeat mode are then
		// ignored.
		if (endTime != null)
		{
			// A negative compareDate result is read as the end lying before now, so the time has
			// passed.
			if (TimeUtil.compareDate(endTime, curTime) < 0)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
		else if (repeatMode != null)
		{
			// Modes starting with E or A are treated as future without looking further.
			if (repeatMode.startsWith("E") || repeatMode.startsWith("A"))
			{
				return true;
			}
			else if (repeatMode.startsWith("M"))
			{
				// An M mode is turned into one concrete date; only a date strictly before now
				// counts as past, and an equal instant is still future.
				Date last = getMLastTime(repeatMode);
				if (last.compareTo(curTime) < 0)
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			
			// repeat N 或 最后一个时间已经 不能判定
			return true;
		}
		else
		{
			// With no end and no repeat mode, the start time alone decides, using the same
			// negative-means-past rule.
			if (startTime != null && endTime == null)
			{
				if (TimeUtil.compareDate(startTime, curTime) < 0)
				{
					return false;
				}
				else
				{
					return true;
				}
			}
			else if(startTime==null&&endTime==null){
				// With nothing to compare, the result is not future.
				return false;
			}
		}
		return true;
	}

	/**
	 * Fills a Calendar that starts at the current moment, so any unit the text omits keeps today's
	 * value and milliseconds are never set. Pieces are applied left to right, so a later piece
	 * overrides an earlier one for the same field.
	 */
	private Date getMLastTime(String timeM)
	{
		// Drops the leading mode letter, then the lookbehind splits after every y, M, w, d or T,
		// keeping each unit letter at the end of its piece. For example,
		// "2020y12M-1w1|2|3d09:00:00T" gives "2020y", "12M", "-1w", "1|2|3d" and "09:00:00T". A
		// trailing piece without such a letter matches no branch and is skipped.
		String[] items = timeM.substring(1).split("(?<=[yMwdT])");
		Calendar cal = Calendar.getInstance();
		// Remembers the previous unit so that a d piece right after a w piece is read as a
		// weekday.
		String lastItem = "";
		for (String item : items)
		{
			if (item.endsWith("y"))
			{
				item = item.substring(0, item.length() - 1);
				// The year is used literally; non-digit text throws NumberFormatException.
				cal.set(Calendar.YEAR, Integer.parseInt(item));
				lastItem = "y";
			}
			else if (item.endsWith("M"))
			{
				item = item.substring(0, item.length() - 1);
				// In a list the last value wins: the text after the last _, or else after the last
				// |, so "1|2|3" gives 3.
				int idx = item.lastIndexOf("_");
				if (idx != -1)
				{
					item = item.substring(idx + 1);
				}
				else
				{
					idx = item.lastIndexOf("|");
					if (idx != -1)
					{
						item = item.substring(idx + 1);
					}
				}
				// Calendar months count from zero, so a fitted value of 12 is stored as 11.
				int val = TimeUtil.getFitRange(Integer.parseInt(item), Calendar.MONTH, cal);
				cal.set(Calendar.MONTH, val - 1);
				lastItem = "M";
			}
			else if (item.endsWith("w"))
			{
				item = item.substring(0, item.length() - 1);
				int idx = item.lastIndexOf("_");
				if (idx != -1)
				{
					item = item.substring(idx + 1);
				}
				else
				{
					idx = item.lastIndexOf("|");
					if (idx != -1)
					{
						item = item.substring(idx + 1);
					}
				}
				// The week of month is stored exactly as getFitRange returns it.
				int val = TimeUtil.getFitRange(Integer.parseInt(item), Calendar.WEEK_OF_MONTH, cal);
				cal.set(Calendar.WEEK_OF_MONTH, val);
				lastItem = "w";
			}
			else if (item.endsWith("d"))
			{
				// After a w piece the number is a weekday; otherwise it is a day of the month.
				if (lastItem.equals("w"))
				{
					item = item.substring(0, item.length() - 1);
					int idx = item.lastIndexOf("_");
					if (idx != -1)
					{
						item = item.substring(idx + 1);
					}
					else
					{
						idx = item.lastIndexOf("|");
						if (idx != -1)
						{
							item = item.substring(idx + 1);
						}
					}
					int val = Integer.parseInt(item);
					val = TimeUtil.getFitRange(val, Calendar.DAY_OF_WEEK, cal);
					// Maps 1..6 as Monday..Saturday and 7 as Sunday onto Calendar's Sunday-first
					// numbering, so 3 becomes 4, which is Calendar.WEDNESDAY.
					if (val == 7)
					{
						cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
					}
					else
					{
						cal.set(Calendar.DAY_OF_WEEK, val + 1);
					}
				}
				else
				{
					item = item.substring(0, item.length() - 1);
					int idx = item.lastIndexOf("_");
					if (idx != -1)
					{
						item = item.substring(idx + 1);
					}
					else
					{
						idx = item.lastIndexOf("|");
						if (idx != -1)
						{
							item = item.substring(idx + 1);
						}
					}
					int val = TimeUtil.getFitRange(Integer.parseInt(item), Calendar.DAY_OF_MONTH, cal);
					cal.set(Calendar.DAY_OF_MONTH, val);
				}
				lastItem = "d";
			}
			else if (item.endsWith("T"))
			{
				item = item.substring(0, item.length() - 1);
				// Only _ separates alternatives for the time of day, unlike the other units.
				int idx = item.lastIndexOf("_");
				if (idx != -1)
				{
					item = item.substring(idx + 1);
				}

				// Needs hour, minute and second, as in 09:00:00; fewer parts throw
				// ArrayIndexOutOfBoundsException.
				String[] timeItem = item.split(":");
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeItem[0]));
				cal.set(Calendar.MINUTE, Integer.parseInt(timeItem[1]));
				cal.set(Calendar.SECOND, Integer.parseInt(timeItem[2]));
				lastItem = "T";
			}
		}
		return cal.getTime();
	}
	
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getRepeatMode() {
		return repeatMode;
	}
	public void setRepeatMode(String repeatMode) {
		this.repeatMode = repeatMode;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	
	public String getCharRange() {
		return charRange;
	}
	public void setCharRange(String charRange) {
		this.charRange = charRange;
	}

	public boolean isNeetConfirm() {
		return neetConfirm;
	}

	public void setNeetConfirm(boolean neetConfirm) {
		this.neetConfirm = neetConfirm;
	}

	public boolean isError() {
		return isError;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	
	/**
	 * charRange is a comma-separated list of start-end spans to remove. The text outside those
	 * spans is returned, with the pieces joined by a backtick. A null or blank charRange returns
	 * the text unchanged.
	 */
	public String getLeftText(String text){
		if(getCharRange()==null||getCharRange().trim().length()==0){
			return text;
		}
		// Wrapping the list with 0 and the text length turns the spans into kept gaps. For
		// example, "2-3,5-7" on 9 characters gives "0,2-3,5-7,9", which splits on - into "0,2",
		// "3,5" and "7,9", so the result is text[0,2)`text[3,5)`text[7,9). A span starting at 0
		// yields an empty first piece, and spans must be in order and inside the text or substring
		// throws.
		String rg="0,"+getCharRange()+","+text.length();
		String[] keptRanges=rg.split("\\-");
		StringBuffer sb=new StringBuffer(); 
		boolean isFirst=true;
		for(String r:keptRanges){ //0,2 2,3 3,9
			String [] bounds=r.split(",");
			if(!isFirst){
				sb.append(SPLIT_FLAG);
			}else{
				isFirst=false;
			}
			sb.append(text.substring(Integer.parseInt(bounds[0]),Integer.parseInt(bounds[1])));
		}
		return sb.toString();
	}
	
	@Override
	public String toString()
	{
		// baseTime and rawData are not included.
		return startTime+"   "+endTime+"   "+repeatMode+"   "+notice+"  ["+isError+","+neetConfirm+"]  "+charRange;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// Only the four time strings are compared, with null matching null; flags, charRange and
		// baseTime do not affect equality, and a null argument returns false.
		TimeParam param = (TimeParam)obj;
		if(param==null){
			return false;
		}
		if((startTime==null&&param.startTime!=null)||(startTime!=null&&!startTime.equals(param.startTime)))
			return false;
		if((endTime==null&&param.endTime!=null)||(endTime!=null&&!endTime.equals(param.endTime)))
			return false;
		if((repeatMode==null&&param.repeatMode!=null)||(repeatMode!=null&&!repeatMode.equals(param.repeatMode)))
			return false;
		if((notice==null&&param.notice!=null)||(notice!=null&&!notice.equals(param.notice)))
			return false;
		
		return true;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same four fields that equals compares, so equal objects hash alike.
		return Objects.hash(startTime, endTime, repeatMode, notice);
	}
	
	/**
	 * Runs its own copy of the getMLastTime parsing on a fixed sample and prints the resulting
	 * date; edits to getMLastTime do not reach this copy.
	 */
	public static void main(String[] args)
	{
		// Sample: year 2020, month 12, week -1, weekday list 1|2|3 (only 3 is used) and time
		// 09:00:00.
		String timeM="M2020y12M-1w1|2|3d09:00:00T";
		String[] items = timeM.substring(1).split("(?<=[yMwdT])");
		Calendar cal = Calendar.getInstance();

		String lastItem = "";
		for (String item : items)
		{
			if (item.endsWith("y"))
			{
				item = item.substring(0, item.length() - 1);
				cal.set(Calendar.YEAR, Integer.parseInt(item));
				lastItem = "y";
			}
			else if (item.endsWith("M"))
			{
				item = item.substring(0, item.length() - 1);
				int idx = item.lastIndexOf("_");
				if (idx != -1)
				{
					item = item.substring(idx + 1);
				}
				else
				{
					idx = item.lastIndexOf("|");
					if (idx != -1)
					{
						item = item.substring(idx + 1);
					}
				}
				int val = TimeUtil.getFitRange(Integer.parseInt(item), Calendar.MONTH, cal);
				cal.set(Calendar.MONTH, val - 1);
				lastItem = "M";
			}
			else if (item.endsWith("w"))
			{
				item = item.substring(0, item.length() - 1);
				int idx = item.lastIndexOf("_");
				if (idx != -1)
				{
					item = item.substring(idx + 1);
				}
				else
				{
					idx = item.lastIndexOf("|");
					if (idx != -1)
					{
						item = item.substring(idx + 1);
					}
				}
				int val = TimeUtil.getFitRange(Integer.parseInt(item), Calendar.WEEK_OF_MONTH, cal);
				cal.set(Calendar.WEEK_OF_MONTH, val);
				lastItem = "w";
			}
			else if (item.endsWith("d"))
			{
				if (lastItem.equals("w"))
				{
					item = item.substring(0, item.length() - 1);
					int idx = item.lastIndexOf("_");
					if (idx != -1)
					{
						item = item.substring(idx + 1);
					}
					else
					{
						idx = item.lastIndexOf("|");
						if (idx != -1)
						{
							item = item.substring(idx + 1);
						}
					}
					int val = Integer.parseInt(item);
					val = TimeUtil.getFitRange(val, Calendar.DAY_OF_WEEK, cal);
					if (val == 7)
					{
						cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
					}
					else
					{
						cal.set(Calendar.DAY_OF_WEEK, val + 1);
					}
				}
				else
				{
					item = item.substring(0, item.length() - 1);
					int idx = item.lastIndexOf("_");
					if (idx != -1)
					{
						item = item.substring(idx + 1);
					}
					else
					{
						idx = item.lastIndexOf("|");
						if (idx != -1)
						{
							item = item.substring(idx + 1);
						}
					}
					int val = TimeUtil.getFitRange(Integer.parseInt(item), Calendar.DAY_OF_MONTH, cal);
					cal.set(Calendar.DAY_OF_MONTH, val);
				}
				lastItem = "d";
			}
			else if (item.endsWith("T"))
			{
				item = item.substring(0, item.length() - 1);
				int idx = item.lastIndexOf("_");
				if (idx != -1)
				{
					item = item.substring(idx + 1);
				}

				String[] timeItem = item.split(":");
				cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeItem[0]));
				cal.set(Calendar.MINUTE, Integer.parseInt(timeItem[1]));
				cal.set(Calendar.SECOND, Integer.parseInt(timeItem[2]));
				lastItem = "T";
			}
		}
		System.out.println(TimeUtil.date2string(cal.getTime()));
	}
}
