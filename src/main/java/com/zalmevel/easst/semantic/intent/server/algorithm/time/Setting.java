package com.zalmevel.easst.semantic.intent.server.algorithm.time;

/**用来设置参数,计算规则
 * 
 * */
public class Setting {
	 
	/** 是否默认有时间为起始时间，注意只有在全是日期的情况才有用
	 * 
	 * */
	public static boolean DEFAULT_TIME_AT_START=true;
	
	/** 默认时间为 9:00 --->开始时间 
	 * 
	 * */
	public static String DEFAUTL_DAY_TIME="09:00:00";
	
	/**用于入库补全日期类时间
	 *  
	 */
	public static int[] DEFAUTL_DAY_TIME_HMS = { 9, 0, 0 };
}
