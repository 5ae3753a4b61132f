/*
 * Exercises RegexEngine, which substitutes named fragments for #name# placeholders and calls
 * RegexMethod values for #name(args)#. A Processer registered under a key gets an REMatcher for
 * the expanded pattern, and eval runs it on the input. The tests cover nested expansion, renaming
 * of a repeated named group, null for unknown group names, and the inputs that throw
 * RegexEngineException.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RegexEngineTest
{
	private static RegexMethod repeat = new RegexMethod()
	{
		public String getValue(String[] args)
		{
			// args[0] is the pattern and args[1] the count, so rep(x,2) expands to (?:x){2}.
			return "(?:" + args[0] + "){" + args[1] + "}";
		}
	};

	/** Collects group(name) and its bounds for each match. */
	private static Processer collect(final String... names)
	{
		return new Processer()
		{
			public Object process(REMatcher rem)
			{
				List<String> ret = new ArrayList<String>();
				while (rem.find())
				{
					for (String n : names)
					{
						// Each entry reads name=group@start-end+jumpCount; a group that did not
						// take part gives null with bounds -1.
						ret.add(n + "=" + rem.group(n) + "@" + rem.start(n) + "-" + rem.end(n) + "+" + rem.getJumpCount());
					}
				}
				return ret;
			}
		};
	}

	@Test
	public void placeholdersExpandNested()
	{
		RegexEngine e = new RegexEngine();
		e.set("digit", "[0-9]");
		e.set("num", "#digit#+");
		e.set("rep", repeat);
		// num itself holds #digit#, so the expansion recurses.
		e.setProcesser("p", "a#num#b#rep(x,2)#", collect());
		assertEquals("a[0-9]+b(?:x){2}", e.getRawRegex("p"));

		// a value's \ and $ are copied as they stand
		RegexEngine escaped = new RegexEngine();
		escaped.set("end", "\\s*$");
		escaped.setProcesser("p", "a#end#", collect());
		assertEquals("a\\s*$", escaped.getRawRegex("p"));
	}

	@Test
	public void renamedGroupIsFoundUnderItsName()
	{
		RegexEngine e = new RegexEngine();
		e.set("n", "(?<v>[0-9]+)");
		e.setProcesser("p", "(?<a>x#n#)|(?<b>y#n#)", collect("a", "v", "b"));
		// A second group named v would clash with the first, so it is renamed vj0j1.
		assertEquals("(?<a>x(?<v>[0-9]+))|(?<b>y(?<vj0j1>[0-9]+))", e.getRawRegex("p"));
		Object ret = e.eval("p", "x1..y23");
		// On "x1..y23" the first match x1 spans 0-2 and fills a and v. The second match y23 spans
		// 4-7, with jump count 2, and group("v") still finds the renamed group at 5-7.
		assertEquals("[a=x1@0-2+0, v=1@1-2+0, b=null@-1--1+0, a=null@-1--1+2, v=23@5-7+2, b=y23@4-7+2]", ret.toString());
	}

	@Test
	public void unknownNameAskedIsNull()
	{
		RegexEngine e = new RegexEngine();
		e.setProcesser("p", "(?<a>x)", new Processer()
		{
			public Object process(REMatcher rem)
			{
				rem.find();
				// "none" is not a group in the pattern, and the expected result is null rather
				// than an exception.
				return rem.group("none");
			}
		});
		assertNull(e.eval("p", "x"));
	}

	@Test
	public void errorsThrow()
	{
		RegexEngine unknown = new RegexEngine();
		// An unknown placeholder fails only when eval expands the pattern.
		unknown.setProcesser("p", "#none#", collect());
		expectError(unknown, "p", "x");

		RegexEngine twice = new RegexEngine();
		twice.set("a", "x");
		try
		{
			// Setting a name twice throws even when the second value is a method.
			twice.set("a", repeat);
			fail("a name set twice");
		}
		catch (RegexEngineException expected)
		{
		}

		RegexEngine plainOnMethod = new RegexEngine();
		plainOnMethod.set("rep", repeat);
		// A method referenced without arguments is an error.
		plainOnMethod.setProcesser("p", "#rep#", collect());
		expectError(plainOnMethod, "p", "x");

		RegexEngine ok = new RegexEngine();
		ok.setProcesser("p", "x", collect());
		// Both a null input and an unregistered key throw.
		expectError(ok, "p", null);
		expectError(ok, "q", "x");
	}

	private static void expectError(RegexEngine e, String p, String input)
	{
		try
		{
			e.eval(p, input);
			fail("expected RegexEngineException");
		}
		catch (RegexEngineException expected)
		{
		}
	}
}
