/*
 * Holds one processor's pattern text, which compile overwrites twice: first with the expanded
 * text, then with the group-renamed text. It also holds the compiled Pattern, the group names in
 * pattern order and the Processer callback. The Pattern and group names stay null until compile
 * runs.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time.engine;

import java.util.regex.Pattern;

public class RegexProcesser {//保存捕获正则表达式及处理方法
	
	private String regexRaw = null;

	private Pattern regex = null;

	private Processer processer = null;
	
	private String[] groupNames=null;

	public RegexProcesser(String pRegexRaw, Processer processer)
	{
		this.regexRaw = pRegexRaw;
		this.processer = processer;
	}

	public String getRegexRaw()
	{
		return regexRaw;
	}

	public void setRegexRaw(String regexRaw)
	{
		this.regexRaw = regexRaw;
	}

	public Pattern getRegex()
	{
		return regex;
	}

	public void setRegex(Pattern regex)
	{
		this.regex = regex;
	}

	public Processer getProcesser()
	{
		return processer;
	}

	public String[] getGroupNames()
	{
		return groupNames;
	}

	public void setGroupNames(String[] groupNames)
	{
		this.groupNames = groupNames;
	}
	
	
}
