/*
 * Callback that eval hands each REMatcher to; whatever it returns, eval returns unchanged.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time.engine;

/** 处理捕获结果
 * 
 * */
public interface Processer {
	public Object process(REMatcher rem);
}
