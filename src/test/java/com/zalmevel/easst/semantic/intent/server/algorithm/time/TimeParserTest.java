/*
 * Runs TimeParser against a fixed base, Wednesday 2026-12-09 10:00:00, and compares each
 * sentence's results as one string. Two tables pair sentences with the expected
 * start|end|repeat|notice per result. One test clears the shared static
 * Setting.DEFAULT_TIME_AT_START and restores it in finally. The other tests check char ranges and
 * left text, isFuture on parsed repeats, a null text throwing, and what debug mode prints to
 * System.out.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.easst.semantic.intent.server.algorithm.time.engine.RegexEngineException;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.List;
import org.junit.Test;

public class TimeParserTest {
    /**
     * A Wednesday; expected dates count from it, so 明天 is 12-10 and 下周 starts on Monday 12-14.
     */
    private static final Date BASE = TimeUtil.string2date("2026-12-09 10:00:00");

    /** start|end|repeatMode|notice of each result, joined by " ; ", with "!" for isError. */
    private static String parse(String text) {
        StringBuilder sb = new StringBuilder();
        for (TimeParam tp : new TimeParser().parse(text, BASE)) {
            // Null fields print as null, so a missing end shows as |null|.
            sb.append(sb.length() > 0 ? " ; " : "").append(tp.getStartTime()).append("|").append(tp.getEndTime())
                    .append("|").append(tp.getRepeatMode()).append("|").append(tp.getNotice()).append(tp.isError() ? "!" : "");
        }
        return sb.toString();
    }

    @Test
    public void parseFindsTheTimeAndLeavesTheRest() {
        List<TimeParam> times = new TimeParser().parse("明天下午3点开会", BASE);
        assertEquals(1, times.size());
        assertEquals("2026-12-10 15:00:00", times.get(0).getStartTime());
        // 明天 and 下午3点 each leave a span, and the left text has one backquote for each.
        assertEquals("0-2,2-6", times.get(0).getCharRange());
        assertEquals("``开会", times.get(0).getLeftText("明天下午3点开会"));
        assertEquals(BASE, times.get(0).baseTime);
        // Text with no time gives an empty list.
        assertTrue(new TimeParser().parse("你好", BASE).isEmpty());
    }

    /**
     * A trailing ! marks a clamped field: 12月32日 lands on December 31 and 25点 on 23:00. 第二个周三
     * gives 12-09, December's second Wednesday, and 现在是下午3点 gives two times.
     */
    private static final String[][] SINGLE = {
        {"后天上午", "2026-12-11 08:00:00|2026-12-11 12:00:00|null|null"},
        {"明天", "2026-12-10 09:00:00|null|null|null"},
        {"下周三", "2026-12-16 09:00:00|null|null|null"},
        {"下周", "2026-12-14 09:00:00|2026-12-20 23:59:59|null|null"},
        {"2027年3月5日", "2027-03-05 09:00:00|null|null|null"},
        {"三天后", "2026-12-12 09:00:00|null|null|null"},
        {"三个月后", "2027-03-09 09:00:00|null|null|null"},
        {"3小时后", "2026-12-09 13:00:00|null|null|null"},
        {"下午3点和5点", "2026-12-09 15:00:00|null|null|null ; 2026-12-09 17:00:00|null|null|null"},
        {"下午3点和上午10点", "2026-12-09 15:00:00|null|null|null ; 2026-12-09 10:00:00|null|null|null"},
        {"现在是下午3点", "2026-12-09 10:00:00|null|null|null ; 2026-12-09 15:00:00|null|null|null"},
        {"15分钟后3点", "2026-12-09 10:15:00|null|null|null ; 2026-12-09 03:00:00|null|null|null"},
        {"明天和后天", "2026-12-10 09:00:00|null|null|null ; 2026-12-11 09:00:00|null|null|null"},
        {"第三季度", "2026-07-01 09:00:00|2026-09-30 23:59:59|null|null"},
        {"上季度", "2026-07-01 09:00:00|2026-09-30 23:59:59|null|null"},
        {"下半年", "2026-07-01 09:00:00|2026-12-31 23:59:59|null|null"},
        {"3到5月", "2026-03-01 09:00:00|2026-05-31 23:59:59|null|null"},
        {"下周一到周三", "2026-12-14 09:00:00|2026-12-16 23:59:59|null|null"},
        {"国庆节", "2026-10-01 09:00:00|null|null|null"},
        {"2027年底", "2027-12-31 09:00:00|null|null|null"},
        {"下个月", "2027-01-01 09:00:00|2027-01-31 23:59:59|null|null"},
        {"月底", "2026-12-31 09:00:00|null|null|null"},
        {"下旬", "2026-12-21 09:00:00|2026-12-31 23:59:59|null|null"},
        {"周末", "2026-12-12 09:00:00|2026-12-13 23:59:59|null|null"},
        {"第二个周三", "2026-12-09 09:00:00|null|null|null"},
        {"本周第二天", "2026-12-08 09:00:00|null|null|null"},
        {"周的最后一天", "2026-12-13 09:00:00|null|null|null"},
        {"今年第100天", "2026-04-10 09:00:00|null|null|null"},
        {"倒数第二天", "2026-12-30 09:00:00|null|null|null"},
        {"马年", "2026-01-01 09:00:00|2026-12-31 23:59:59|null|null"},
        {"鼠年", "2032-01-01 09:00:00|2032-12-31 23:59:59|null|null"},
        {"明早", "2026-12-10 07:00:00|2026-12-10 10:00:00|null|null"},
        {"今晚8点", "2026-12-09 20:00:00|null|null|null"},
        {"现在", "2026-12-09 10:00:00|null|null|null"},
        {"12月32日", "2026-12-31 09:00:00|null|null|null!"},
        {"25点", "2026-12-09 23:00:00|null|null|null!"},
        {"你好", ""},
    };

    @Test
    public void singleTimes() {
        for (String[] row : SINGLE) {
            // The sentence is the assertion message, so a failure names it.
            assertEquals(row[0], row[1], parse(row[0]));
        }
    }

    @Test
    public void dateAloneWithoutDefaultTime() {
        // A shared static flag, restored in finally so later tests keep the 09:00 default start.
        Setting.DEFAULT_TIME_AT_START = false;
        try {
            // With the flag cleared, a bare date runs from midnight to 23:59:59.
            assertEquals("2026-12-10 00:00:00|2026-12-10 23:59:59|null|null", parse("明天"));
        } finally {
            Setting.DEFAULT_TIME_AT_START = true;
        }
    }

    /**
     * Spans, before and after marks, durations, repeats and M lists. 明天 之前 with a space, and 之前明天,
     * keep a plain time; the long run of 。 before 后天 leaves only 明天.
     */
    private static final String[][] JOINED = {
        {"下午3点到5点", "2026-12-09 15:00:00|2026-12-09 17:00:00|null|null"},
        {"明天到后天", "2026-12-10 09:00:00|2026-12-11 23:59:59|null|null"},
        {"3月5日到8日", "2026-03-05 09:00:00|2026-03-08 23:59:59|null|null"},
        {"第三季度到第四季度", "2026-07-01 09:00:00|2026-12-31 23:59:59|null|null"},
        {"各季度", "2026-01-01 09:00:00|2026-12-31 23:59:59|null|null"},
        {"过去3小时", "2026-12-09 07:00:00|2026-12-09 10:00:00|null|null"},
        {"未来15分钟", "2026-12-09 10:15:00|null|null|null"},
        {"明天下午3点持续两个小时", "2026-12-10 15:00:00|2026-12-10 17:00:00|null|null"},
        {"今明两天", "2026-12-09 00:00:00|2026-12-10 23:59:59|null|null"},
        {"明天之前", "2026-12-09 10:00:00|2026-12-10 00:00:00|null|null"},
        {"明天之内", "2026-12-09 10:00:00|2026-12-10 23:59:59|null|null"},
        {"明天为止", "2026-12-09 10:00:00|2026-12-10 23:59:59|null|null"},
        {"下周以后", "2026-12-21 00:00:00|null|null|null"},
        {"明天开始", "2026-12-10 00:00:00|null|null|null"},
        {"上周以来", "2026-11-30 00:00:00|null|null|null"},
        {"明天 之前", "2026-12-10 09:00:00|null|null|null"},
        {"之前明天", "2026-12-10 09:00:00|null|null|null"},
        {"明天下午3点开会，提前10分钟提醒我", "2026-12-10 15:00:00|null|null|10m"},
        {"每天早上8点", "2026-12-10 08:00:00|null|E1d08:00:00T|null"},
        {"每隔一天", "2026-12-11 09:00:00|null|E2d09:00:00T|null"},
        {"每周一", "2026-12-14 09:00:00|null|E1w1d09:00:00T|null"},
        {"每周一、三、五", "2026-12-11 09:00:00|null|E1w1|3|5d09:00:00T|null"},
        {"每周一到周五早上", "2026-12-10 07:00:00|2026-12-10 10:00:00|E1w1_5d07:00:00_10:00:00T|null"},
        {"每月1号", "2027-01-01 09:00:00|null|E1M1d09:00:00T|null"},
        {"每个月", "2027-01-09 09:00:00|null|E1M09:00:00T|null"},
        {"每个季度", "2027-01-01 09:00:00|null|E3M1d09:00:00T|null"},
        {"每年国庆节", "2027-10-01 09:00:00|null|E1y10M1d09:00:00T|null"},
        {"明天起每天8点", "2026-12-10 08:00:00|null|E1d08:00:00T|null"},
        {"每隔2小时", "2026-12-09 10:00:00|null|A2h|null"},
        {"每隔半小时", "2026-12-09 10:00:00|null|A30m|null"},
        {"明天下午3点起每隔2小时", "2026-12-10 15:00:00|null|A2h|null"},
        {"下周一、三、五", "2026-12-14 09:00:00|null|M2026y12M3w1|3|5d09:00:00T|null"},
        {"一、三、五月", "2026-01-01 09:00:00|null|M2026y1|3|5M09:00:00T|null"},
        {"12月1号和15号", "2026-12-01 09:00:00|null|M2026y12M1|15d09:00:00T|null"},
        {"明天。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。后天", "2026-12-10 09:00:00|null|null|null"},
    };

    @Test
    public void spansRepeatsListsAndNotices() {
        for (String[] row : JOINED) {
            assertEquals(row[0], row[1], parse(row[0]));
        }
    }

    @Test
    public void parsedRepeatsAnswerIsFuture() {
        // the M list's last time, May 2026, has passed whatever the clock says now
        for (String text : new String[] {"每周一", "每隔2小时", "一、三、五月"}) {
            TimeParam tp = new TimeParser().parse(text, BASE).get(0);
            assertEquals(text, !text.equals("一、三、五月"), tp.isFuture());
        }
    }

    /**
     * A null text throws from the regex engine instead of returning an empty list.
     */
    @Test(expected = RegexEngineException.class)
    public void nullTextThrows() {
        new TimeParser().parse(null, BASE);
    }

    @Test
    public void debugPrintsSkipsSlotsAndResults() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is captured by swapping System.out, which is restored in finally.
        System.setOut(new PrintStream(buf, true));
        try {
            TimeParser parser = new TimeParser();
            parser.setDebug(true);
            parser.parse("之前明天下午3点", BASE);
        } finally {
            System.setOut(out);
        }
        String printed = buf.toString();
        // The leading 之前 is reported as skipped, and the slot words and the resolved start are
        // printed.
        assertTrue(printed, printed.contains("skip before"));
        assertTrue(printed, printed.contains("\"明天\",\"下午3点\""));
        assertTrue(printed, printed.contains("2026-12-10 15:00:00"));
    }
}
