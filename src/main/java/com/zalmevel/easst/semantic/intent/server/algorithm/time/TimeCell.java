/*
 * Collects a sentence's parsed codes into slots, one per time, and turns each slot into a
 * TimeParam. The setters write into the current slot: addRange queues a character span, and the
 * next setter files it under the slot that takes the match's first value. newTime, or a second
 * code for a field already set, opens the next slot. doLastWork must run after the last match and
 * before getTimes, which resolves each slot against the base time, joins TO and FROM pairs,
 * applies before/after marks and builds repeat codes.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 时间单元: the slots that TimeParser.getTime fills, one per time of the sentence, turned into
 * TimeParam results by getTimes. Field index 0-4 is year, month, week, day, time, the same as
 * TimeUtil.getTimeType.
 */
public class TimeCell {
    /**
     * The Calendar field that one E period steps, indexed like raw2 from year to day; first adds n
     * of UNIT[e] per try.
     */
    private static final int[] UNIT = {Calendar.YEAR, Calendar.MONTH, Calendar.WEEK_OF_YEAR, Calendar.DATE};

    /** 一个时间 */
    private static class Slot {
        /**
         * How the slot joins the one before it: TO makes it the end of a span, EVERY a repetition,
         * and any other value a time of its own.
         */
        OptType opt;
        // A mark written after the slot's words: BEFORE_*, AFTER_* or FROM.
        OptType mark = null;
        /**
         * The matched words per field, kept as written; in this class only getRawTimes reads them.
         */
        String[] raw = new String[5];
        /**
         * The codes that resolve reads per field: a letter prefix, then numbers joined by | for a
         * list or _ for a range.
         */
        String[] raw2 = new String[5];
        /**
         * Qualifier of the month code; QUART and HALF widen the month span to three or six months.
         */
        String month3 = null;
        /**
         * Qualifier of the day code: WEEKEND and XUN shape the day span, and QUART or HALF make
         * resolve skip the day code.
         */
        String day3 = null;
        String timeLen = null;
        /**
         * A duration that resolve adds to the start to get the end.
         */
        String timeLen2 = null;
        String timeRange = null;
        /**
         * An offset from the base instant; resolve spans from the base to it, or from it to the
         * base when it starts with a minus.
         */
        String timeRange2 = null;
        String repeatTime = null;
        /**
         * Interval of a repetition without an E field; getTimes turns 2h into the repeat mode A2h.
         */
        String repeatTime2 = null;
        /**
         * Comma-joined start-end character spans this slot consumed, e.g. 0-2,2-6.
         */
        String range = "";

        Slot(OptType opt) {
            this.opt = opt;
        }

        /**
         * A slot with only words, a mark or spans counts as empty; doLastWork drops it, and
         * newTime may relabel it instead of opening another.
         */
        boolean isEmpty() {
            return coarsest() == 5 && timeLen2 == null && timeRange2 == null && repeatTime2 == null;
        }

        /**
         * Index of the first code set, year first, or 5 when there is none.
         */
        int coarsest() {
            for (int i = 0; i < 5; i++) {
                if (raw2[i] != null) return i;
            }
            return 5;
        }
    }

    /** The start and end shown, and the bounds a before/after or TO reads (a date from 00:00:00 to 23:59:59). */
    private static class Span {
        /**
         * start and end are what the result shows; lo and hi bound the whole period, so for 明天 at
         * the default 09:00 start, lo is 00:00:00 and hi 23:59:59.
         */
        Calendar start, end, lo, hi;
        // the days the date covers after its first
        int days = 0;
        /**
         * Set when a field number or clock value had to be clamped.
         */
        boolean error = false;
    }

    /**
     * Starts with one slot, so cur is always in the list.
     */
    private List<Slot> slots = new ArrayList<Slot>();
    private Slot cur = new Slot(OptType.DEFAULT);
    // The span of the last accepted match; it goes to the slot that takes the match's first value.
    private String pendingRange = null;
    private String rawNotice = null;
    /**
     * Copied into every result of the sentence.
     */
    private String notice = null;
    /**
     * Null makes getTimes take the current clock.
     */
    private Date baseTime = null;

    public TimeCell() {
        slots.add(cur);
    }

    public void setBaseTime(Date baseTime) {
        this.baseTime = baseTime;
    }

    /**
     * Filing waits for the next setter because setCode may open a new slot first; a span still
     * pending from an earlier match is filed before it is replaced.
     */
    public void addRange(int start, int end) {
        flush();
        pendingRange = start + "-" + end;
    }

    private void flush() {
        if (pendingRange != null) {
            // Spans accumulate: 0-2 and then 2-6 give 0-2,2-6.
            cur.range += (cur.range.length() > 0 ? "," : "") + pendingRange;
            pendingRange = null;
        }
    }

    /**
     * Closes the current slot and opens a new one marked opt. A mark that follows its words
     * (before/after, FROM) qualifies the current slot instead, and the new slot is unmarked.
     */
    public void newTime(OptType opt) {
        // A joiner that arrives before the slot has any value, mark or span only relabels it, so
        // no empty slot is left behind.
        if (opt == OptType.TO || opt == OptType.EVERY || opt == OptType.NONE) {
            if (cur.isEmpty() && cur.mark == null && cur.range.length() == 0) {
                cur.opt = opt;
                return;
            }
        } else {
            // A trailing mark belongs to the words before it, so their pending span is filed under
            // the current slot first.
            flush();
            cur.mark = opt;
            opt = OptType.NONE;
        }
        cur = new Slot(opt);
        slots.add(cur);
    }

    private void setWord(int idx, String value) {
        flush();
        cur.raw[idx] = value;
    }

    /** A field the slot already holds opens a new slot, but a clock time refines a part-of-day span. */
    private void setCode(int idx, String value) {
        String old = cur.raw2[idx];
        // A second code for a field opens a new slot, but a single clock time overwrites a clock
        // span that contains _, so the afternoon span narrows to 3点.
        if (old != null && !(idx == 4 && old.contains("_") && !value.contains("_"))) {
            // newTime runs before flush, so the pending span goes to the new slot.
            newTime(OptType.NONE);
        }
        flush();
        cur.raw2[idx] = value;
    }

    public void setYear(String value) {
        setWord(0, value);
    }

    public void setMonth(String value) {
        setWord(1, value);
    }

    public void setWeek(String value) {
        setWord(2, value);
    }

    public void setDay(String value) {
        setWord(3, value);
    }

    public void setTime(String value) {
        setWord(4, value);
    }

    public void setYear2(String value) {
        setCode(0, value);
    }

    public void setMonth2(String value) {
        setCode(1, value);
    }

    public void setWeek2(String value) {
        setCode(2, value);
    }

    public void setDay2(String value) {
        setCode(3, value);
    }

    public void setTime2(String value) {
        setCode(4, value);
    }

    public void setMonth3(String value) {
        flush();
        cur.month3 = value;
    }

    public void setDay3(String value) {
        flush();
        cur.day3 = value;
    }

    public void setTimeLen(String value) {
        flush();
        cur.timeLen = value;
    }

    public void setTimeLen2(String value) {
        flush();
        cur.timeLen2 = value;
    }

    public void setTimeRange(String value) {
        flush();
        cur.timeRange = value;
    }

    public void setTimeRange2(String value) {
        flush();
        cur.timeRange2 = value;
    }

    public void setRepeatTime(String value) {
        flush();
        cur.repeatTime = value;
    }

    public void setRepeatTime2(String value) {
        flush();
        cur.repeatTime2 = value;
    }

    public void setRawNotice(String value) {
        flush();
        rawNotice = value;
    }

    public void setNotice(String value) {
        notice = value;
    }

    /** 当前时间的五个编码 */
    public String[] getRaw2() {
        // Returns the current slot's own array, so writes through it change the slot.
        return cur.raw2;
    }

    /** 每个时间的五个原词 */
    public List<String[]> getRawTimes() {
        List<String[]> ret = new ArrayList<String[]>();
        for (Slot s : slots) {
            ret.add(s.raw);
        }
        return ret;
    }

    /**
     * Run once after the last match: drops empty slots, and lets a slot lacking the fields above
     * its coarsest one take them from the slot before it.
     */
    public void doLastWork() {
        // Files a span still pending from the last match.
        flush();
        List<Slot> kept = new ArrayList<Slot>();
        for (Slot s : slots) {
            Slot prev = kept.isEmpty() ? null : kept.get(kept.size() - 1);
            if (s.isEmpty()) {
                // An empty slot's spans are still text that was consumed, so they move to the kept
                // slot before it; with none before, they are dropped.
                if (prev != null && s.range.length() > 0) prev.range += "," + s.range;
                continue;
            }
            // Repetitions neither lend nor borrow fields, and a slot with no code, only a
            // duration, offset or interval, inherits nothing.
            if (prev != null && prev.opt != OptType.EVERY && s.opt != OptType.EVERY && s.coarsest() < 5) {
                // E.g. in 3月5日到8日 the second slot holds only a day code and takes the first slot's
                // month code.
                for (int i = 0; i < s.coarsest(); i++) {
                    s.raw2[i] = prev.raw2[i];
                }
                if (s.raw2[1] != null && s.coarsest() > 1) s.month3 = prev.month3;
                if (s.raw2[3] != null && s.coarsest() > 3) s.day3 = prev.day3;
            }
            kept.add(s);
        }
        slots = kept;
    }

    /** 生成结果 */
    public List<TimeParam> getTimes() {
        // A Monday-first calendar of the base time; every slot resolves against this same instant.
        Calendar base = cal(baseTime == null ? new Date() : baseTime);
        List<TimeParam> ret = new ArrayList<TimeParam>();
        for (int i = 0; i < slots.size(); i++) {
            Slot s = slots.get(i);
            Slot prev = i > 0 ? slots.get(i - 1) : null;
            Slot next = i + 1 < slots.size() ? slots.get(i + 1) : null;
            // a slot that a TO or a repetition after its FROM takes up gives no result of its own
            if (next != null && (next.opt == OptType.TO || next.opt == OptType.EVERY && s.mark == OptType.FROM)) continue;
            Span sp = resolve(s, base);
            TimeParam tp = new TimeParam();
            String range = s.range;
            Calendar start = sp.start;
            Calendar end = sp.end;
            // The result of a TO pair or a FROM-then-repeat pair covers the text of both slots.
            if (prev != null && (s.opt == OptType.TO || s.opt == OptType.EVERY && prev.mark == OptType.FROM)) {
                range = prev.range + (range.length() > 0 && prev.range.length() > 0 ? "," : "") + range;
            }
            if (s.opt == OptType.TO && prev != null) {
                // From the start of the slot before to the end of this slot's period: 明天到后天 runs
                // 12-10 09:00:00 to 12-11 23:59:59.
                start = resolve(prev, base).start;
                end = sp.hi;
            }
            // Before: from the base up to the period's first instant (OUT) or its last (IN); 明天之前
            // ends at 12-10 00:00:00, 明天之内 at 23:59:59.
            if (s.mark == OptType.BEFORE_OUT || s.mark == OptType.BEFORE_IN) {
                start = base;
                end = s.mark == OptType.BEFORE_OUT ? sp.lo : sp.hi;
            } else if (s.mark == OptType.AFTER_OUT || s.mark == OptType.AFTER_IN) {
                // After OUT starts one second past the period, so 下周以后 starts at 12-21 00:00:00;
                // IN starts at the period's first instant. Neither has an end.
                start = s.mark == OptType.AFTER_IN ? sp.lo : add(sp.hi, Calendar.SECOND, 1);
                end = null;
            }
            // A repetition after a FROM slot counts from that slot's first instant instead of the
            // base.
            Calendar from = prev != null && prev.mark == OptType.FROM ? resolve(prev, base).lo : base;
            // An interval repetition keeps its own date as the start; without a date it starts at
            // from.
            if (s.opt == OptType.EVERY && s.repeatTime2 != null) {
                tp.setRepeatMode("A" + s.repeatTime2);
                if (s.coarsest() == 5) {
                    start = from;
                    end = null;
                }
            } else if (s.opt == OptType.EVERY && every(s) >= 0) {
                Calendar[] first = first(s, from);
                start = first[0];
                end = first[1];
                tp.setRepeatMode(everyMode(s));
            } else if (isList(s.raw2[1]) && !"QUART".equals(s.month3) || isList(s.raw2[3])) {
                tp.setRepeatMode(listMode(s, sp.lo));
                end = null;
            }
            tp.setStartTime(start == null ? null : TimeUtil.date2string(start.getTime()));
            tp.setEndTime(end == null ? null : TimeUtil.date2string(end.getTime()));
            tp.setNotice(notice);
            tp.setError(sp.error);
            tp.setCharRange(range);
            tp.rawData = this;
            tp.baseTime = base.getTime();
            ret.add(tp);
        }
        return ret;
    }

    private static boolean isList(String code) {
        return code != null && (code.startsWith("AM") || code.startsWith("HMM") || code.startsWith("HWM"));
    }

    /** The index of the slot's E field, or -1. */
    private static int every(Slot s) {
        // Only the year to day fields are searched; the clock field never repeats here.
        for (int i = 0; i < 4; i++) {
            if (s.raw2[i] != null && s.raw2[i].startsWith("E")) return i;
        }
        return -1;
    }

    private static String timePiece(Slot s) {
        String t = s.raw2[4];
        // The clock code without its A prefix, or the default day time, followed by T.
        return (t != null && t.startsWith("A") ? t.substring(1) : Setting.DEFAUTL_DAY_TIME) + "T";
    }

    /** E + n + unit, then a piece for each finer field given, then the time: E1w1d09:00:00T. */
    private static String everyMode(Slot s) {
        int e = every(s);
        // For 每周一, n is 1 on the week field, which gives E1w; the day code adds 1d and the time
        // adds 09:00:00T.
        StringBuilder sb = new StringBuilder("E").append(nums(s.raw2[e])[0]).append(TimeUtil.getTimeType(e, false));
        for (int i = e + 1; i < 4; i++) {
            // Finer fields keep their own numbers, lists included, as in E1w1|3|5d.
            if (s.raw2[i] != null) sb.append(strip(s.raw2[i])).append(TimeUtil.getTimeType(i, false));
        }
        return sb.append(timePiece(s)).toString();
    }

    /** The first occurrence at or after from: the slot without its E field, moved on by n units. */
    private Calendar[] first(Slot s, Calendar from) {
        int e = every(s);
        int n = nums(s.raw2[e])[0];
        // Without its E field, the slot resolves as one concrete period near anchor.
        Slot one = copy(s, e, null);
        // A time is forced so that each try yields an instant that can be compared.
        if (one.raw2[4] == null) one.raw2[4] = "A" + Setting.DEFAUTL_DAY_TIME;
        Calendar anchor = (Calendar) from.clone();
        // Multi-month periods align to the year: with n 3, December aligns to October 1, so 每个季度
        // from 12-09 next tries 2027-01-01.
        if (e == 1 && n > 1) {
            anchor.set(Calendar.DATE, 1);
            anchor.set(Calendar.MONTH, anchor.get(Calendar.MONTH) / n * n);
        }
        // a listed month or day (每周一、三、五) is tried one value at a time
        List<Slot> tries = new ArrayList<Slot>();
        for (int i = 1; i < 4; i += 2) {
            if (isList(one.raw2[i])) {
                for (int v : nums(one.raw2[i])) {
                    // Each listed value becomes its own try: a month code becomes A plus the
                    // value, and a day code keeps its first two letters, so HWM1|3|5 gives HW1,
                    // HW3 and HW5.
                    tries.add(copy(one, i, (i == 1 ? "A" : one.raw2[i].substring(0, 2)) + v));
                }
            }
        }
        if (tries.isEmpty()) tries.add(one);
        // Only a clock span containing _ gives an occurrence an end.
        boolean span = one.raw2[4].contains("_");
        // Steps anchor n units per period for at most 1000 periods; if none of them yields an
        // occurrence, both values are null.
        for (int k = 0; k < 1000; k++, anchor.add(UNIT[e], n)) {
            Calendar[] best = null;
            for (Slot x : tries) {
                Span sp = resolve(x, anchor);
                // Every day of a multi-day period is a candidate, so weekdays 1 to 5 from
                // Wednesday 10:00 give Thursday 07:00.
                for (int j = 0; j <= sp.days; j++) {
                    Calendar c = add(sp.start, Calendar.DATE, j);
                    // The earliest candidate at or after from wins across all tries: 每周一、三、五 on
                    // Wednesday 10:00 gives Friday.
                    if (!c.before(from) && (best == null || c.before(best[0]))) {
                        best = new Calendar[] {c, span ? add(sp.end, Calendar.DATE, j) : null};
                    }
                }
            }
            // The first period that yields an occurrence ends the search.
            if (best != null) return best;
        }
        return new Calendar[] {null, null};
    }

    /** An unmarked copy of a slot's codes and marks, with field idx set to code. */
    private static Slot copy(Slot s, int idx, String code) {
        Slot x = new Slot(OptType.NONE);
        // Cloned, so edits to the copy leave the source slot's array alone.
        x.raw2 = s.raw2.clone();
        x.raw2[idx] = code;
        x.month3 = s.month3;
        x.day3 = s.day3;
        return x;
    }

    /** M + a piece for each field from the year down to the finest given, then the time. */
    private static String listMode(Slot s, Calendar f) {
        String[] c = s.raw2;
        // E.g. 下周一、三、五 gives M2026y12M3w1|3|5d: the month and week come from Monday 12-14, in the
        // third Monday-first week of December, and the day keeps its list.
        StringBuilder sb = new StringBuilder("M").append(f.get(Calendar.YEAR)).append("y");
        if (c[1] != null || c[2] != null || c[3] != null) sb.append(piece(c[1], f.get(Calendar.MONTH) + 1)).append("M");
        // A week piece appears for a week code or a weekday code HW, not for a day of the month.
        if (c[2] != null || c[3] != null && c[3].startsWith("HW")) sb.append(piece(c[2], f.get(Calendar.WEEK_OF_MONTH))).append("w");
        if (c[3] != null) sb.append(piece(c[3], f.get(Calendar.DATE))).append("d");
        return sb.append(timePiece(s)).toString();
    }

    private static String piece(String code, int resolved) {
        // Listed, ranged, N and F codes keep their own numbers, since one resolved date can't
        // stand for them; other codes take the resolved number.
        if (code != null && (code.contains("|") || code.contains("_") || code.startsWith("N") || code.startsWith("F"))) {
            return strip(code);
        }
        return "" + resolved;
    }

    private static String strip(String code) {
        // Only the leading letters go, so a minus sign stays: N-1 gives -1.
        return code.replaceFirst("^[A-Za-z]+", "");
    }

    /** The numbers of a code: AS3_5 gives 3 and 5, HWM1|3|5 gives 1, 3 and 5. */
    private static int[] nums(String code) {
        String[] p = strip(code).split("[|_]");
        int[] ret = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            ret[i] = Integer.parseInt(p[i]);
        }
        return ret;
    }

    private static Calendar cal(Date d) {
        Calendar c = Calendar.getInstance();
        // Monday-first, so WEEK_OF_MONTH and DAY_OF_WEEK treat a week as Monday to Sunday.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.setTime(d);
        return c;
    }

    private static Calendar day(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d;
    }

    private static Calendar add(Calendar c, int field, int n) {
        Calendar d = (Calendar) c.clone();
        d.add(field, n);
        return d;
    }

    private static int daysBetween(Calendar a, Calendar b) {
        // Rounding absorbs a 23- or 25-hour day at a daylight-saving change.
        return (int) Math.round((day(b).getTimeInMillis() - day(a).getTimeInMillis()) / 86400000.0);
    }

    /** A day at a clock time; an hour past 24 is clamped to 23 and flagged. */
    private static Calendar at(Calendar d, String hms, Span sp) {
        int[] t = TimeUtil.time2hms(hms);
        // An hour of exactly 24 passes unflagged and lands on the next day's 00:00:00; 25点 becomes
        // 23:00:00 with the error set.
        if (t[0] > 24 || t[1] > 59 || t[2] > 59) {
            sp.error = true;
            t[0] = Math.min(t[0], 23);
            t[1] = Math.min(t[1], 59);
            t[2] = Math.min(t[2], 59);
        }
        return add(day(d), Calendar.SECOND, t[0] * 3600 + t[1] * 60 + t[2]);
    }

    /** Sets a field to num as getFitRange clamps it, and flags a positive num out of range. */
    private static void fit(Calendar c, int field, int num, Span sp) {
        int v = TimeUtil.getFitRange(num, field, c);
        // Zero is always flagged; a negative number is never flagged, whatever getFitRange
        // returns. E.g. 12月32日 lands on the 31st, flagged.
        if (num > 0 && v != num || num == 0) sp.error = true;
        // Calendar months run 0-11, so month 12 is set as 11.
        c.set(field, field == Calendar.MONTH ? v - 1 : v);
    }

    /** 解析一个时间 */
    private Span resolve(Slot s, Calendar base) {
        Span sp = new Span();
        String[] c = s.raw2;
        // Each field works from midnight; a finer field starts from the lo left by the coarser
        // ones, or from this day.
        Calendar b = day(base);
        Calendar lo = null;
        Calendar hi = null;
        boolean inMonth = false;
        boolean inWeek = false;
        // year
        if (c[0] != null && !c[0].startsWith("E")) {
            // RC shifts the base day by whole years and gives a single day, not a year.
            if (c[0].startsWith("RC")) {
                lo = add(b, Calendar.YEAR, nums(c[0])[0]);
                hi = lo;
            } else {
                int y;
                if (c[0].startsWith("ASX")) {
                    y = Integer.parseInt(TimeUtil.sxToYear(c[0].substring(3), base.getTime()));
                } else if (c[0].startsWith("R")) {
                    y = b.get(Calendar.YEAR) + nums(c[0])[0];
                } else {
                    y = nums(c[0])[0];
                    // Two-digit years fall in the 2000s: 27 gives 2027.
                    if (y < 100) y += 2000;
                }
                lo = (Calendar) b.clone();
                lo.set(y, Calendar.JANUARY, 1);
                hi = (Calendar) lo.clone();
                hi.set(Calendar.MONTH, Calendar.DECEMBER);
                hi.set(Calendar.DATE, 31);
            }
        }
        // month
        if (c[1] != null && !c[1].startsWith("E")) {
            int[] v = nums(c[1]);
            if (c[1].startsWith("RC")) {
                lo = add(b, Calendar.MONTH, v[0]);
                hi = lo;
            } else {
                Calendar m = (Calendar) (lo != null ? lo : b).clone();
                m.set(Calendar.DATE, 1);
                int last = 0;
                // A relative month counts from the base month and ignores any year given.
                if (c[1].startsWith("R")) {
                    m = (Calendar) b.clone();
                    m.set(Calendar.DATE, 1);
                    if ("QUART".equals(s.month3)) {
                        // Quarters shift through getShiftQuart on the 1-based month: 上季度 from
                        // December lands on July 1.
                        m.set(Calendar.MONTH, TimeUtil.getShiftQuart(b.get(Calendar.MONTH) + 1, v[0]) - 1);
                    } else {
                        m.add(Calendar.MONTH, v[0]);
                    }
                } else {
                    fit(m, Calendar.MONTH, v[0], sp);
                    // A range code such as AS3_5 ends at its last month, two months after its
                    // first.
                    if (c[1].startsWith("AS") || "QUART".equals(s.month3)) last = v[v.length - 1] - v[0];
                }
                lo = m;
                // QUART adds two more months and HALF five, so 第三季度 runs from July 1 to September
                // 30.
                hi = add(m, Calendar.MONTH, last + ("QUART".equals(s.month3) ? 2 : "HALF".equals(s.month3) ? 5 : 0));
                hi.set(Calendar.DATE, hi.getActualMaximum(Calendar.DATE));
                inMonth = true;
            }
        }
        // week
        if (c[2] != null && !c[2].startsWith("E") && !c[2].startsWith("n") && !c[2].startsWith("f")) {
            int v = nums(c[2])[0];
            Calendar w;
            if (c[2].startsWith("RC")) {
                w = add(b, Calendar.WEEK_OF_YEAR, v);
            } else if (c[2].startsWith("R")) {
                w = add(b, Calendar.WEEK_OF_YEAR, v);
                w.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            } else {
                // the nth week of the month given, else of the year given, else of the base's month
                w = (Calendar) (lo != null ? lo : b).clone();
                if (lo != null && !inMonth) {
                    fit(w, Calendar.WEEK_OF_YEAR, v, sp);
                } else {
                    fit(w, Calendar.WEEK_OF_MONTH, v, sp);
                }
                w.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            }
            lo = w;
            // A week runs Monday to Sunday; an RC shift gives a single day.
            hi = c[2].startsWith("RC") ? w : add(w, Calendar.DATE, 6);
            inWeek = true;
        }
        // day
        if (c[3] != null && !c[3].startsWith("E")) {
            String d = c[3];
            int[] v = nums(d);
            Calendar p = (Calendar) (lo != null ? lo : b).clone();
            if (d.startsWith("R")) {
                // A relative day counts from the base day and ignores any coarser field.
                lo = add(b, Calendar.DATE, v[0]);
                hi = lo;
            } else if (d.startsWith("HY")) {
                // HY counts days of the year: 100 gives April 10 in 2026.
                fit(p, Calendar.DAY_OF_YEAR, v[0], sp);
                lo = p;
                hi = p;
            } else if (d.startsWith("HW") && c[2] != null && (c[2].startsWith("n") || c[2].startsWith("f"))) {
                // 第二个周三: the nth such weekday of the month
                int k = TimeUtil.getFitRange(nums(c[2])[0], Calendar.DAY_OF_WEEK_IN_MONTH, p, v[0]);
                p.set(Calendar.DAY_OF_WEEK_IN_MONTH, k);
                lo = p;
                hi = p;
            } else if (d.startsWith("HW") || inWeek && (d.startsWith("N") || d.startsWith("F"))) {
                // Without a week field, the weekday falls in the base's Monday-first week: 周末 from
                // Wednesday 12-09 is 12-12 to 12-13.
                if (!inWeek) p = (Calendar) b.clone();
                p.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                if ("WEEKEND".equals(s.day3)) {
                    lo = add(p, Calendar.DATE, 5);
                    hi = add(p, Calendar.DATE, 6);
                } else {
                    // HW numbers are weekdays 1 to 7 counted from Monday; N and F go through
                    // getFitRange.
                    int first = d.startsWith("HW") ? v[0] : TimeUtil.getFitRange(v[0], Calendar.DAY_OF_WEEK, p);
                    lo = add(p, Calendar.DATE, first - 1);
                    // HWS spans from its first listed weekday to its last.
                    hi = d.startsWith("HWS") ? add(p, Calendar.DATE, v[v.length - 1] - 1) : lo;
                }
            } else if (d.startsWith("N") || d.startsWith("F")) {
                // With a year but no month, N and F count days of the year; otherwise they count
                // days of the month.
                fit(p, lo != null && !inMonth ? Calendar.DAY_OF_YEAR : Calendar.DATE, v[0], sp);
                lo = p;
                hi = p;
            } else if (!"QUART".equals(s.day3) && !"HALF".equals(s.day3)) {
                // A, HM, HMS, HMM: days of the month
                fit(p, Calendar.DATE, v[0], sp);
                lo = p;
                if (d.startsWith("HMS")) {
                    hi = (Calendar) p.clone();
                    fit(hi, Calendar.DATE, v[v.length - 1], sp);
                } else if ("XUN".equals(s.day3)) {
                    // A XUN is ten days; the one starting on the 21st runs to the month's end, the
                    // 31st in December.
                    hi = add(p, Calendar.DATE, 9);
                    if (v[0] == 21) hi.set(Calendar.DATE, p.getActualMaximum(Calendar.DATE));
                } else {
                    hi = p;
                }
            }
        }
        // days lets first try each day of a multi-day period.
        if (lo != null) sp.days = daysBetween(lo, hi);
        // time
        String t = c[4];
        Calendar d0 = lo != null ? lo : b;
        // A relative time offsets the base instant, not its midnight: 3小时后 at 10:00 gives 13:00.
        if (t != null && t.startsWith("R")) {
            sp.start = (Calendar) base.clone();
            TimeUtil.timeAddCal(sp.start, t.substring(1));
        } else if (t != null) {
            // Drops the one-letter prefix; _ separates a start clock time from an end clock time.
            String[] p = t.substring(1).split("_");
            sp.start = at(d0, p[0], sp);
            if (p.length > 1) {
                sp.end = at(d0, p[1], sp);
            } else if (hi != null && hi.after(lo)) {
                sp.end = at(hi, "23:59:59", sp);
            }
        } else if (lo != null) {
            boolean multi = hi.after(lo);
            // With the flag set, a date starts at the default day time, 09:00:00 in the tests, and
            // has an end only when it spans several days; with it cleared, the date runs from
            // midnight to 23:59:59.
            if (Setting.DEFAULT_TIME_AT_START) {
                sp.start = at(lo, Setting.DEFAUTL_DAY_TIME, sp);
                sp.end = multi ? at(hi, "23:59:59", sp) : null;
            } else {
                sp.start = lo;
                sp.end = at(hi, "23:59:59", sp);
            }
        }
        // With a clock time, lo and hi follow start and end; without one, they bound the whole
        // period whatever start was chosen.
        if (t != null) {
            sp.lo = sp.start;
            sp.hi = sp.end != null ? sp.end : sp.start;
        } else if (lo != null) {
            sp.lo = lo;
            sp.hi = at(hi, "23:59:59", sp);
        }
        // The end is the start plus the duration, and the base stands in when nothing resolved:
        // 明天下午3点持续两个小时 ends at 17:00.
        if (s.timeLen2 != null) {
            if (sp.start == null) sp.start = (Calendar) base.clone();
            sp.end = (Calendar) sp.start.clone();
            TimeUtil.timeAddCal(sp.end, s.timeLen2);
            // whole days from midnight end at 23:59:59 of the last one
            if (s.timeLen2.matches("[0-9]+[ywMd]") && sp.start.equals(day(sp.start))) sp.end.add(Calendar.SECOND, -1);
            sp.hi = sp.end;
        }
        // Past offsets run from base plus offset up to the base, others from the base onward:
        // 过去3小时 runs 07:00 to 10:00.
        if (s.timeRange2 != null) {
            Calendar other = (Calendar) base.clone();
            TimeUtil.timeAddCal(other, s.timeRange2);
            boolean past = s.timeRange2.startsWith("-");
            sp.start = past ? other : (Calendar) base.clone();
            sp.end = past ? (Calendar) base.clone() : other;
            sp.lo = sp.start;
            sp.hi = sp.end;
        }
        // A slot without date or time falls back to its start or to the base, so lo and hi are
        // never null.
        if (sp.lo == null) {
            sp.lo = sp.start != null ? sp.start : base;
            sp.hi = sp.end != null ? sp.end : sp.lo;
        }
        return sp;
    }
}
