/*
 * Mutable record of one parse result, with six flags that all start false and six string fields
 * that all start null. Every member is public and there is no behaviour, so callers read and write
 * the fields directly.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;

public class ParseStatus {
	public boolean hasMeet = false; // 是否匹配上了
	public boolean isNull = false; // 只包含#*#
	public boolean hasEvery = false; // 包含#*#，杂物；重复结果肯定有*的
	public boolean hasMulti = false; // 包含#*_#
	public boolean neetConfirm = false; // 是否需要确认（仅疑似），PARSE的时候只会返回第一个，FINDPARSE是本类列表的第一个时候
	public boolean isError = false; // 是否一个坏的值

	public String repeatTime = null;
	public String timeLength = null;
	public String timeRange = null;
	public String oneTime = null;
	public String twoTime = null;
	public String repeatMode = null;
}
