/*
 * Checks TimeParam directly, built through setters or the five-argument constructor, whose first
 * two arguments are dates, then a repeat code, a notice and a base time: cutting the matched
 * ranges out of text, hasTime, isFuture on ends, repeats and starts, and which fields equals
 * compares.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeParamTest {

	@Test
	public void leftTextCutsTheRanges()
	{
		TimeParam tp = new TimeParam();
		// No range leaves the text whole; each range becomes one backquote, so 2-4 removes 下午.
		assertEquals("明天下午开会", tp.getLeftText("明天下午开会"));
		tp.setCharRange("2-4");
		assertEquals("明天`开会", tp.getLeftText("明天下午开会"));
		// Two ranges leave a backquote on each side of the kept middle.
		tp.setCharRange("0-2,4-6");
		assertEquals("`下午`", tp.getLeftText("明天下午开会"));
	}

	@Test
	public void hasTimeNeedsStartOrEnd()
	{
		// A repeat code and a notice without start or end don't count as a time.
		assertFalse(new TimeParam(null, null, "E1d09:00:00T", "10m", "2026-12-09 10:00:00").hasTime());
		assertTrue(new TimeParam(null, "2026-12-09 10:00:00", null, null, "2026-12-09 10:00:00").hasTime());
	}

	@Test
	public void isFutureByEndRepeatOrStart()
	{
		// The end decides first: an end not after the base is past, even with a start in 2999.
		assertFalse(new TimeParam("2999-01-01 00:00:00", "2020-01-01 00:00:00", null, null, "2020-01-01 00:00:00").isFuture());
		assertTrue(new TimeParam(null, "2999-01-01 00:00:00", "M2020y1M1d09:00:00T", null, "2020-01-01 00:00:00").isFuture());
		assertTrue(new TimeParam("2020-01-01 00:00:00", null, "E1d09:00:00T", null, "2020-01-01 00:00:00").isFuture());
		// An interval repeat counts as future even without start or end.
		assertTrue(new TimeParam(null, null, "A2h", null, "2020-01-01 00:00:00").isFuture());
		// M: the last listed time, here the Friday of December's last week in 2020 and 2999
		assertFalse(new TimeParam(null, null, "M2020y12M-1w1|3|5d09:00:00T", null, "2020-01-01 00:00:00").isFuture());
		assertTrue(new TimeParam(null, null, "M2999y1|3M1_15d09:00:00_10:00:00T", null, "2020-01-01 00:00:00").isFuture());
		assertFalse(new TimeParam("2020-01-01 00:00:00", null, null, null, "2020-01-01 00:00:00").isFuture());
		assertTrue(new TimeParam("2999-01-01 00:00:00", null, null, null, "2020-01-01 00:00:00").isFuture());
		assertFalse(new TimeParam().isFuture());
	}

	@Test
	public void equalsComparesTheFourFields()
	{
		TimeParam a = new TimeParam("2026-12-10 15:00:00", null, null, "10m", "2026-12-09 10:00:00");
		TimeParam b = new TimeParam("2026-12-10 15:00:00", null, null, "10m", "2020-01-01 00:00:00");
		b.setCharRange("0-6");
		b.setError(true);
		// The char range, error flag and base time are ignored; the notice is not.
		assertTrue(a.equals(b));
		b.setNotice("5m");
		assertFalse(a.equals(b));
		assertFalse(a.equals(null));
	}
}
