/*
 * Produces the replacement text for #name(args)# from comma-split arguments.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time.engine;

public interface RegexMethod //替换方法
{
	public String getValue(String[] args);
}
