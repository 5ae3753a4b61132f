package com.zalmevel.easst.semantic.intent.server.algorithm.time.engine;

import java.util.regex.Matcher;

/**
 * Wraps a Matcher of a pattern compiled by RegexEngine. A group name asked for also finds its
 * renamed copies (name + GROUP_SPLIT + k), whichever took part in the current match.
 */
public class REMatcher
{
	private String[] groupNames;

	private Matcher m;

	private int lastEnd = -1;

	private int jumpCount = 0;

	public REMatcher(String[] groupNames, Matcher m)
	{
		this.groupNames = groupNames;
		this.m = m;
	}

	public boolean find()
	{
		int prevEnd = lastEnd;
		if (!m.find())
		{
			return false;
		}
		// Characters skipped since the previous match ended; 0 on the first match.
		jumpCount = prevEnd < 0 ? 0 : m.start() - prevEnd;
		lastEnd = m.end();
		return true;
	}

	/** The participating group's real name, or null. */
	private String which(String name)
	{
		for (String gn : groupNames)
		{
			// Only digit suffixes count as copies, and the first copy in groupNames order that
			// took part wins.
			if ((gn.equals(name) || gn.startsWith(name + RegexEngine.GROUP_SPLIT)
					&& gn.substring(name.length() + RegexEngine.GROUP_SPLIT.length()).matches("[0-9]+"))
					&& m.start(gn) != -1)
			{
				return gn;
			}
		}
		return null;
	}

	public String group(String name)
	{
		String gn = which(name);
		// No copy took part: null here, -1 from start and end.
		return gn == null ? null : m.group(gn);
	}

	public int start(String name)
	{
		String gn = which(name);
		return gn == null ? -1 : m.start(gn);
	}

	public int end(String name)
	{
		String gn = which(name);
		return gn == null ? -1 : m.end(gn);
	}

	public int getJumpCount()
	{
		return jumpCount;
	}
}
