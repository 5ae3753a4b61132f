/*
 * Two constants, POINT and RANGE, tagging raw data; the enum has no behaviour.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;

/** rawdata对应的类型
 * 
 * */
public enum ParseType {
	POINT, RANGE
}
