/*
 * Ten constants naming a modifier kind; the enum has no fields or behaviour.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;

/** 修饰词是什么
 * 
 * */
public enum OptType {
	DEFAULT, DEFAULT_EVERY, EVERY, FROM, TO, BEFORE_OUT, AFTER_OUT, BEFORE_IN, AFTER_IN, NONE
}
