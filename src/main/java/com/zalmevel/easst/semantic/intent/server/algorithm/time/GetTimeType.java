/*
 * Five constants naming which time value to fetch; the enum has no fields or behaviour.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;

/** 获取时间的是哪个
 * 
 * */
public enum GetTimeType {
	START, END, NOTICE, BEFORE, AFTER
}
