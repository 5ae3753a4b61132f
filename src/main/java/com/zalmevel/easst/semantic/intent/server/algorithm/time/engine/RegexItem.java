/*
 * One rule: fixed text used for #name#, or a RegexMethod used for #name(args)#; compile throws
 * when the needed one is null.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time.engine;

public class RegexItem //保存替换后的正则表达式
{
	private String value = null;

	private RegexMethod method = null;

	public RegexItem(String value, RegexMethod method)
	{
		this.value = value;
		this.method = method;
	}

	public String getValue()
	{
		return value;
	}

	public RegexMethod getMethod()
	{
		return method;
	}

}
