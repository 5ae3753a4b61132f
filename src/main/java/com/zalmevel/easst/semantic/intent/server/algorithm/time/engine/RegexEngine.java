/*
 * Builds regular expressions from named parts and runs them through callbacks. Rules registered
 * with set supply fixed text for #name# references or a RegexMethod for #name(args)# references.
 * Processors registered with setProcesser pair a raw pattern with a Processer. compile first
 * expands each processor's references pass by pass, then renames repeated named groups so the
 * pattern compiles, storing the Pattern and the ordered group names. eval compiles on first use,
 * wraps a Matcher over the input in an REMatcher and returns the Processer's result.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexEngine {

	/** 待替换的方法
	 * 
	 * */
	private static Pattern methodPattern = Pattern.compile("#([_a-zA-Z][_a-zA-Z0-9]*?)(\\([^\\(\\)]*?\\))?#");
	
	/** 待处理的命名分组
	 * 
	 * */
	private static Pattern groupPattern = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*?)>");
	
	/**
	 * Inserted between a repeated group name and its count, giving d, dj0j1, dj0j2. It uses only
	 * letters and digits, so renamed groups remain valid Java group names.
	 */
	public static String GROUP_SPLIT="j0j";
	
	/**
	 * Caps the expansion passes per pattern, so a rule that refers to itself ends in an exception.
	 */
	private static int maxLoop = 10;

	/**
	 * Set by compile and never reset by set or setProcesser, so a processor added after compiling
	 * has no Pattern and eval throws for it.
	 */
	private boolean isCompiled = false;

	/**
	 * Maps each rule name to its fragment; both set overloads share this map, so a name can be
	 * used only once.
	 */
	Map<String, RegexItem> rules = new HashMap<String, RegexItem>();

	/**
	 * Maps each processor name to its pattern and callback; compile rewrites the stored pattern
	 * text in place.
	 */
	Map<String, RegexProcesser> processer = new HashMap<String, RegexProcesser>();

	/**
	 * Registers fixed text used for #name#; registering an existing name throws.
	 */
	public void set(String name, String regex)
	{
		RegexItem ri = rules.get(name);
		if (ri == null)
		{
			ri = new RegexItem(regex, null);
			rules.put(name, ri);
		}
		else
		{
			throw new RegexEngineException();
		}

	}

	/**
	 * Registers a method used for #name(args)#; registering an existing name throws.
	 */
	public void set(String name, RegexMethod regexMethod)
	{
		RegexItem ri = rules.get(name);
		if (ri == null)
		{
			ri = new RegexItem(null, regexMethod);
			rules.put(name, ri);
		}
		else
		{
			throw new RegexEngineException();
		}
	}

	/**
	 * Registering an existing processor name throws.
	 */
	public void setProcesser(String pName, String pRegex, Processer p)
	{
		RegexProcesser rp = processer.get(pName);
		if (rp == null)
		{
			rp = new RegexProcesser(pRegex, p);
			processer.put(pName, rp);
		}
		else
		{
			throw new RegexEngineException();
		}
	}

	public void compile()
	{
		// 开始处理方法
		for (String key : processer.keySet())
		{
			RegexProcesser rp = processer.get(key);
			if (rp == null)
			{
				throw new RegexEngineException();
			}

			StringBuffer sb = new StringBuffer();
			StringBuffer cur = new StringBuffer(rp.getRegexRaw());
			// methodPattern matches #name# and #name(args)#; the args cannot contain parentheses.
			Matcher m = methodPattern.matcher(cur);
			int i = 0;
			// Each pass replaces every reference, and the replacement text may hold further
			// references, so passes repeat until one finds none. With rule num = \d+,
			// "#num#-#num#" becomes "\d+-\d+" in the first pass, and the second pass finds nothing
			// and stops.
			while (true)
			{
				boolean isFind = false;
				while (m.find())
				{
					isFind = true;
					String methodName = m.group(1);
					String methodArgs = m.group(2);
					String newValue = null;

					if (methodName == null)
					{
						throw new RegexEngineException();
					}
					RegexItem rv = rules.get(methodName);
					if (rv == null)
					{
						throw new RegexEngineException();
					}

					// #name# needs a fixed value and #name(...)# needs a method; a rule of the
					// wrong kind throws.
					if (methodArgs == null)
					{
						if (rv.getValue() == null)
						{
							throw new RegexEngineException();
						}
						newValue = rv.getValue();
					}
					else
					{
						if (rv.getMethod() == null)
						{
							throw new RegexEngineException();
						}
						// Drops the parentheses and splits on commas without trimming, so "(1, 2)"
						// passes "1" and " 2".
						methodArgs = methodArgs.substring(1, methodArgs.length() - 1);
						String[] args = methodArgs.split(",");
						newValue = rv.getMethod().getValue(args);
					}
					// Quoted, so "$" or "\" in a rule value is copied as it stands.
					m.appendReplacement(sb, Matcher.quoteReplacement(newValue));
				}
				m.appendTail(sb);
				cur = sb;
				sb = new StringBuffer();

				// Rescans the rewritten text in the next pass.
				m = methodPattern.matcher(cur);
				if (!isFind)
				{
					break;
				}

				i++;
				// A tenth pass that still finds references throws.
				if (i == maxLoop)
				{
					throw new RegexEngineException();
				}
			}

			rp.setRegexRaw(cur.toString());
		}

		// 开始处理命名分组
		for (String key : processer.keySet())
		{
			RegexProcesser rp = processer.get(key);
			if (rp == null)
			{
				throw new RegexEngineException();
			}

			//保存名称,重名计数
			List<String> groupList = new ArrayList<String>();
			// Counts repeats of each group name within this pattern.
			Map<String,Integer> groupMap=new HashMap<String,Integer>();
			
			StringBuffer sb = new StringBuffer();
			StringBuffer cur = new StringBuffer(rp.getRegexRaw());
			
			Matcher m = groupPattern.matcher(cur);
			// groupPattern matches only named-group openings, not the lookbehinds (?<= or (?<!.
			// Java rejects duplicate group names, so the first occurrence keeps its name and each
			// repeat gets GROUP_SPLIT plus a counter.
			while (m.find())
			{
				String newValue = null;
				String groupName = m.group(1); //捕获组
				Integer ct=groupMap.get(groupName);
				if(ct==null){
					groupMap.put(groupName, 0);
					newValue="(?<"+groupName+">";
					// groupList keeps the final group names in the order they appear in the
					// pattern.
					groupList.add(groupName);
				}else{
					groupMap.put(groupName, ++ct);
					String newName=groupName+GROUP_SPLIT+ct;
					newValue="(?<"+newName+">";
					groupList.add(newName);
				}
				m.appendReplacement(sb, newValue);
			}
			m.appendTail(sb);
			rp.setRegexRaw(sb.toString());

			// An invalid expanded pattern throws PatternSyntaxException here.
			Pattern regex = Pattern.compile(rp.getRegexRaw());
			rp.setRegex(regex);
			rp.setGroupNames(groupList.toArray(new String[0]));
		}

		isCompiled = true;
	}

	public Object eval(String pName, CharSequence input)
	{
		// Compiles all processors lazily on first use.
		if (!isCompiled)
		{
			compile();
			isCompiled = true;
		}

		if (pName == null)
		{
			throw new RegexEngineException();
		}
		if (input == null)
		{
			throw new RegexEngineException();
		}

		RegexProcesser rp = processer.get(pName);
		if (rp == null)
		{
			throw new RegexEngineException();
		}

		Processer pp = rp.getProcesser();
		if (pp == null)
		{
			throw new RegexEngineException();
		}

		if (rp.getRegex() == null)
		{
			throw new RegexEngineException();
		}
		// Creating the Matcher does not search yet; the Processer decides how to match through the
		// REMatcher.
		Matcher m = rp.getRegex().matcher(input);
		
		REMatcher rem=new REMatcher(rp.getGroupNames(),m);
		return pp.process(rem);
	}

	public String getRawRegex(String pName)
	{
		if (!isCompiled)
		{
			compile();
			isCompiled = true;
		}

		if (pName == null)
		{
			throw new RegexEngineException();
		}

		RegexProcesser rp = processer.get(pName);
		if (rp == null)
		{
			throw new RegexEngineException();
		}

		// Returns the pattern text after reference expansion and group renaming.
		return rp.getRegexRaw();
	}
}
