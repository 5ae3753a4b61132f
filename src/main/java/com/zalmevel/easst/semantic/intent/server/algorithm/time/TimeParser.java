/*
 * Finds Chinese time expressions in a sentence and turns them into TimeParam values. The
 * constructor registers named regex fragments on a RegexEngine and combines them into one
 * alternation called "time", whose processer is getTime. parse stores the base time in a field,
 * then runs engine.eval, which hands the matcher to getTime. getTime walks the matches in order
 * and filters each through isJump, using a set of skipped types and the type of the last accepted
 * match that both live for one call. It writes encoded values and raw text into a single TimeCell,
 * and opens a new slot with newTime whenever a range, repeat, before or after marker appears.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;
import com.zalmevel.easst.semantic.intent.server.algorithm.time.engine.Processer;
import com.zalmevel.easst.semantic.intent.server.algorithm.time.engine.REMatcher;
import com.zalmevel.easst.semantic.intent.server.algorithm.time.engine.RegexEngine;
import com.zalmevel.easst.semantic.intent.server.algorithm.time.engine.RegexMethod;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// Walks through regex matches of time expressions and fills a TimeCell from each recognised group
// (year, day, week, month, time, ranges, repetition, before/after).
public class TimeParser {
    /**
     * When true, isJump and getTime print every match decision and the final slots to standard
     * output; the field is read on each call, so a change applies to the next parse.
     */
    private boolean debug = false;

    /**
     * Each fragment can refer to another fragment on this engine as #name#, and the combined
     * "time" pattern refers to every top-level fragment this way.
     */
    private RegexEngine engine = new RegexEngine();

    // The base time of the parse under way, handed to the cell that getTime makes.
    private Date baseTime = null;

    /**
     * Builds every fragment once per instance; the combined pattern registered at the end is the
     * only one that parse evaluates.
     */
    public TimeParser() {
        // 数字, 周几, 一天的时段
        engine.set("N", "[0-9零一二两三四五六七八九十百千万]+");
        // Weekday digit used by dayOfWeek and weekAndDay lists and spans; the single-day forms use
        // wider classes that also accept 日 and 天.
        engine.set("WD", "[一二三四五六七1-7]");
        // Day periods, shared by group 1 of every clock and by the bare period alternative gn7 of
        // time.
        engine.set("apm", "凌晨|清晨|早上|上午|中午|下午|傍晚|晚上|深夜|午夜");
        // 到 before a time, 为止/起/以来 after it (newTimeTypePre, newTimeTypeSub)
        engine.set("pre", "(?<dao>到|至)?");
        engine.set("sub", "(?:(?<dao2>为止)|(?<cong>起)|(?<cong2>以来))?");
        // 长度 (TimeUtil.getTimeLen)
        engine.set("len", "(?:(?<half>半(?:年|个月|天|个?小时|个?钟头|分钟))|(?=[0-9零一二两三四五六七八九十])"
                + "(?:(?<ylen1>#N#)年(?<ylen2>半)?)?(?:(?<Mlen1>#N#)个(?<Mlen2>半)?月)?(?:(?<dlen1>#N#)天(?<dlen2>半)?)?"
                + "(?:(?<hlen1>#N#)个?(?<hlen2>半)?(?:小时|钟头))?(?:(?<mlen1>#N#)分钟?)?(?:(?<mlen2>#N#)刻钟?)?"
                + "(?:(?<slen>#N#)秒钟?)?(?<=[年月天时头钟分刻秒半]))");
        // 钟点 (TimeUtil.getTime): 1 时段, 2 时, 3 分, 4 刻, 5 半, 6 秒
        engine.set("clock", new RegexMethod() {
            // args[0] is the prefix given in #clock(prefix)#, so tpC yields the groups tpC1 to
            // tpC6; separate prefixes let the two ends of a clock range in time be read apart as
            // tpA and tpB.
            public String getValue(String[] args) {
                String p = args[0];
                // The 刻 alternative is tried before the minute alternative, so 3点1刻 reads 1 as a
                // quarter; with 3点15分, [1-3]刻 fails on 5 and the minute group takes 15.
                return "(?:(?<" + p + "1>#apm#))?(?<" + p + "2>[0-9零一二两三四五六七八九十]+)(?:点钟?|时|:)(?:(?<" + p
                        + "4>[一二三1-3])刻|(?<" + p + "3>[0-9零一二三四五六七八九十]+)分?|(?<" + p + "5>半))?(?:(?<" + p + "6>#N#)秒)?";
            }
        });
        // gn1 to gn4 are exclusive: a written year, a zodiac year, a relative year (ys1 to ys4
        // carry the ordinal, the shift word or the count with 前/后), or a repeat (repYg marks 隔 and
        // repY holds the count).
        engine.set("yearBody", "(?:(?<gn1>[0-9]{4}|[0-9]{2}|[零一二三四五六七八九]{4})年|(?<gn2>[鼠牛虎兔龙蛇马羊猴鸡狗猪])年"
                + "|(?<gn3>第(?<ys1>#N#)年|(?<ys2>大前|大后|去|前|今|本|现|明|后|上一|下一|上|下)年|(?<ys3>#N#)年(?<ys4>前|后))"
                + "|(?<gn4>每(?<repYg>隔)?(?<repY>#N#)?个?年))");
        // Longer shift words such as 上上 and 上一 stand before 上, so the alternation does not stop
        // after the first character.
        engine.set("shiftM", "(?<ms1>上上|下下|上一|上1|上|下一|下1|下|本|这个|次)个?月|(?<ms2>#N#)个月(?<ms3>前|后)");
        // Holds only the shift word; weekOfYear, weekOfMonth and weekAndDay add 周, 星期 or 礼拜 after
        // it themselves.
        engine.set("shiftW", "(?<ws1>上上|下下|上一|上1|上|下一|下1|下|本|这|次)个?");
        engine.set("year", "#pre##yearBody##sub#");
        // Because yearAndDay stands before year in the combined list, 明年底 is taken whole here and
        // is not split into 明年 plus a leftover 底.
        engine.set("yearAndDay", "#pre##yearBody#(?<gn5>初|中|底|末|终|尾)#sub#");
        // The negative lookaheads stop 早 and 晚 from matching when 上, 晨 or 饭 follows, so forms like
        // 明早上 are not taken as 明早.
        engine.set("dayAndSplit", "#pre#(?:(?<gn1>明(?:天|日)?(?:(?<gn11>早)(?![上晨饭])|一早))|(?<gn2>明(?:天|日)?(?:(?<gn21>晚)(?![上饭])|白天))"
                + "|(?<gn3>今(?:天|日)?(?:(?<gn31>早)(?![上晨饭])|一早))|(?<gn4>今(?:天|日)?(?:(?<gn41>晚)(?![上饭])|白天))"
                + "|(?<gn5>昨(?:天|日)?(?:(?<gn51>晚)(?![上饭])|白天))|(?<gn6>昨(?:天|日)?(?:早(?![上晨饭])|一早)))#sub#");
        // gn411 chains several quarters ending in 季度, such as 第三第四季度; it stands before gn41 so the
        // chain is not cut at its first quarter.
        engine.set("dayOfYear", "#pre#(?:(?<gn1>倒数)?第(?<gn2>#N#)天|(?<gn3>首|最后一?)天|年(?<gn4>初|中|底|末|终|尾)"
                + "|(?<gn411>(?:第[一二三四1-4](?:季度)?)+第[一二三四1-4]季度)|第?(?<gn41>[一二三四1-4]|首|末|最后一?)个?季度"
                + "|(?<gn412>各个?季度)|(?<gn42>上|下)半年|(?<gn43>(?<qs1>上上|下下|上|下|本|这)个?季度)"
                + "|(?<gn5>国庆|五一|教师|儿童|情人|元旦|妇女|建军|劳动|圣诞|愚人|植树)节?"
                + "|(?<gn6>(?<ds11>今明|明后)两?天|(?<ds2>#N#)天(?<ds3>前|后)|(?<ds1>今|明|昨|前|后|次)日)"
                + "|(?<gn7>每(?<repDg>隔)?(?<repD>#N#)?个?季度))#sub#");
        // The range gn4/gn5 and the list gn6 stand before the single day gn61, so 5到10号 or 1、3、5号
        // is matched whole. The list must end on 日 or 号.
        engine.set("dayOfMonth", "#pre#(?:(?<gn1>倒数)?第(?<gn2>#N#)日|(?<gn3>首|最后一?)日|(?<gn4>#N#)(?:日|号)?(?:到|至|-)(?<gn5>#N#)(?:日|号)"
                + "|(?<gn6>#N#(?:日|号)?(?:[、和,，及]#N#(?:日|号)?)*[、和,，及]#N#(?:日|号))|(?<gn61>#N#)(?:日|号)|月(?<gn7>初|中|底|末|尾)"
                + "|(?<gn8>上旬|中旬|下旬)|(?<gn9>(?<ds1>前一|后一|前1|后1|次)(?:天|日))|(?<gn10>每(?<repDg>隔)?(?<repD>#N#)?个月))#sub#");
        // gn612 stands before gn611, so 周末两天 is taken whole and not as 周末 alone.
        engine.set("dayOfWeek", "#pre#(?:(?:周|星期)的(?<gn1>倒数)?第(?<gn2>#N#)天|(?:周|星期)的(?<gn3>首|最后一?)天"
                + "|(?:周|星期|礼拜)(?<gn4>#WD#)(?:到|至|-)(?:周|星期|礼拜)?(?<gn5>#WD#)|(?:周|星期|礼拜)(?<gn6>#WD#(?:[、和,，及]#WD#)+)"
                + "|(?<gn612>整个周末|周末两天)|(?<gn611>周末)|(?:周|星期|礼拜)(?<gn61>[一二三四五六日天1-7])"
                + "|(?<gn7>(?<ds1>大前|大后|前|后|今|明|昨)天)|(?<gn8>每(?<repDg>隔)?(?<repD>#N#)?(?:天|日)))#sub#");
        engine.set("weekOfYear", "#pre#(?:(?<gn1>倒数)?第(?<gn2>#N#)周|(?<gn3>首|最后一?)周|(?<gn4>#shiftW#周|(?<ws2>#N#)个?周(?<ws3>前|后))"
                + "|(?<gn5>每(?<repWg>隔)?(?<repW>#N#)?个?周))#sub#");
        engine.set("weekOfMonth", "#pre#(?:(?<gn1>倒数)?第(?<gn2>#N#)个?(?:星期|礼拜)|(?<gn3>首|最后一?)个?(?:星期|礼拜)"
                + "|(?<gn4>#shiftW#(?:星期|礼拜)|(?<ws2>#N#)个?(?:星期|礼拜)(?<ws3>前|后))|(?<gn5>每(?<repWg>隔)?(?<repW>#N#)?个?(?:星期|礼拜)))#sub#");
        engine.set("monthOfYear", "#pre#(?:(?<gn1>倒数)?第(?<gn2>#N#)个月|(?<gn3>首|最后一?)个月|(?<gn4>#N#)月?(?:到|至|-)(?<gn5>#N#)月"
                + "|(?<gn6>#N#(?:[、和,，及]#N#)+)月|(?<gn61>#N#)月|(?<gn7>#shiftM#)|(?<gn8>每(?<repMg>隔)?(?<repM>#N#)?月))#sub#");
        engine.set("monthAndDay", "#pre#(?:(?<gn1>倒数)?第(?<gn2>#N#)个月|(?<gn3>首|最后一?)个月|(?<gn4>#N#)月|(?<gn5>#shiftM#)"
                + "|(?<gn6>每(?<repMg>隔)?(?<repM>#N#)?个?月))(?<gn7>初|中|底|末|尾)(?!旬)#sub#");
        // The day part is a list (isMW), a span (isSW) or one day, and getTime chooses its
        // encoding from which of these is set; isGe records 个 in 第N个周 and 首个周.
        engine.set("weekAndDay", "#pre#(?:(?<gn1>倒数)?第(?<gn2>#N#)(?<isGe>个)?|(?<gn3>首|最后一?)(?<isGe>个)?|(?<gn4>#shiftW#)"
                + "|(?<gn5>每(?<repWg>隔)?(?<repW>#N#)?个?))(?:周|星期|礼拜)(?<gn6>(?<isMW>#WD#(?:[、和,，及]#WD#)+)"
                + "|(?<isSW>#WD#(?:到|至|-)(?:周|星期|礼拜)?#WD#)|[一二三四五六日天末1-7])#sub#");
        // The clock range gn1 stands before the single clock gn3, so 3点到5点 becomes one range and
        // not two times. The ts2 group appears twice so that 前 or 后 is read the same way before or
        // after the length.
        engine.set("time", "#pre#(?:(?<gn1>#clock(tpA)#(?:到|至|-|~)#clock(tpB)#)|(?<gn3>#clock(tpC)#)|(?<gn7>#apm#)"
                + "|(?<gn8>(?:(?<ts2>最近|前|后)|(?<ts3>未来))#len#|#len#(?<ts2>后|前))|(?<gn9>现在|此刻))#sub#");
        // Unlike the date fragments, this one has no #pre# or #sub#, so getTime opens no TO, FROM,
        // BEFORE_IN or AFTER_IN slot for it.
        engine.set("timeRange", "(?<gn1>过去|近)#len#|(?<gn3>今后|接下来的?)#len#");
        engine.set("repeatTime", "每隔?(?:(?<gn2>半(?:年|个月|天|个?小时|个?钟头|分钟)|小时|钟头|分钟|秒钟?)|(?<gn1>#len#))");
        engine.set("timeLength", "(?:持续|历时|为期|共)#len#");
        engine.set("notice", "提前#len#(?:提醒|通知)?");
        // These stand alone in the alternation; getTime accepts them only when they directly
        // follow a date or time match.
        engine.set("before", "(?<b1>之前|以前)|(?<b2>之内|以内)");
        engine.set("after", "(?<a1>之后|以后)|(?<a2>开始)");
        // Java tries the alternatives from the left, so a longer form stands before the shorter one it starts with
        String[] groups = {"notice", "timeRange", "yearAndDay", "year", "dayAndSplit", "monthAndDay", "weekAndDay", "dayOfYear",
                "dayOfMonth", "dayOfWeek", "weekOfYear", "weekOfMonth", "monthOfYear", "repeatTime", "time", "timeLength",
                "before", "after"};
        // Builds (?<notice>#notice#)|(?<timeRange>#timeRange#)|… so that each top-level group
        // bears the name of its fragment, and getTime finds the branch with match.group(name).
        StringBuilder sb = new StringBuilder();
        for (String g : groups) {
            sb.append(sb.length() > 0 ? "|" : "").append("(?<").append(g).append(">#").append(g).append("#)");
        }
        // getTime reads the baseTime field, so that field has to be set before eval runs, as parse
        // does.
        engine.setProcesser("time", sb.toString(), new Processer() {
            public Object process(REMatcher rem) {
                return getTime(rem);
            }
        });
    }

    /**
     * 解析句子中的时间
     * @param text the sentence
     * @param baseTime the time that relative words count from; the current time when null
     * @return one TimeParam a time, empty when nothing matched
     */
    public List<TimeParam> parse(String text, Date baseTime) {
        // Kept in a field because getTime is reached only through the engine callback; every parse
        // on this instance overwrites it.
        this.baseTime = baseTime;
        // getTime returns null when the text has no match at all, which the next check turns into
        // an empty list.
        TimeCell cell = (TimeCell) engine.eval("time", text);
        if (cell == null) {
            return new ArrayList<TimeParam>();
        }
        return cell.getTimes();
    }

    /**
     * 获取JAVA对象
     * @param match
     */
    private TimeCell getTime(REMatcher match) {
        // Made on the first match only, so text with no match gives null.
        TimeCell ret = null;
        String value = null;
        String whichMatch = null;
        // Types that isJump has put on hold; every call to newTime in this method is followed by
        // clear(), so a new slot lets all types match again.
        Set<String> jumpTypes = new HashSet<String>();
        // One-element holder for the type of the last accepted match; its starting value "NULL"
        // appears in no before/after list, so a before or after word at the start of the text is
        // skipped.
        String[] preType = {"NULL"};
        // Read only by the single-day shift in dayOfYear; notice, before and after never set it.
        boolean hasMeet = false;   //一个有意义的时间匹配
        // Each find matches one top-level alternative, so exactly one named branch is non-null and
        // the order of this if-chain does not decide between branches.
        while (match.find()) {
            if (ret == null) {
                ret = new TimeCell();
                ret.setBaseTime(baseTime);
            }
            value = null;
            whichMatch = null;
            // year
            if ((value = match.group("year")) != null) {
                whichMatch = "year";
                // year, timeLength and notice allow a jump count up to 200, before and after up to
                // 1, and the rest up to 30.
                if(isJump(ret, whichMatch, 200, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);
                // Only one of gn1 to gn4 matches in yearBody. For a repeat, the EVERY slot is
                // opened and jumpTypes cleared before the value is written, so the repeat goes
                // into that new slot.
                if (match.group("gn1") != null) {
                    ret.setYear2("A" + TimeUtil.toCNumber(match.group("gn1")));
                } else if (match.group("gn2") != null) {
                    ret.setYear2("ASX" + match.group("gn2"));
                } else if (match.group("gn3") != null) {
                    ret.setYear2("R" + TimeUtil.getYearShift(match));
                } else if (match.group("gn4") != null) {
                    ret.newTime(OptType.EVERY);
                    jumpTypes.clear();
                    ret.setYear2("E" + TimeUtil.getYearRepeat(match));
                }
                ret.setYear(value);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            // dayAndSplit
            else if ((value = match.group("dayAndSplit")) != null) {
                whichMatch = "dayAndSplit";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);
                // The word chooses the day shift (明 R1, 今 R0, 昨 R-1). Only a bare 早 gives
                // DAY_SPLIT_ZS and only a bare 晚 gives DAY_SPLIT_WS; 一早 and 白天 fall to the
                // default.
                if (match.group("gn1") != null) {
                    ret.setDay2("R1");
                    if (match.group("gn11") != null) {
                        ret.setTime2("A" + TimeUtil.DAY_SPLIT_ZS);
                    } else {
                        ret.setTime2("A" + TimeUtil.DAY_SPLIT_DEFAULT);
                    }
                } else if (match.group("gn2") != null) {
                    ret.setDay2("R1");
                    if (match.group("gn21") != null) {
                        ret.setTime2("A" + TimeUtil.DAY_SPLIT_WS);
                    } else {
                        ret.setTime2("A" + TimeUtil.DAY_SPLIT_DEFAULT);
                    }
                } else if (match.group("gn3") != null) {
                    ret.setDay2("R0");
                    if (match.group("gn31") != null) {
                        ret.setTime2("A" + TimeUtil.DAY_SPLIT_ZS);
                    } else {
                        ret.setTime2("A" + TimeUtil.DAY_SPLIT_DEFAULT);
                    }
                } else if (match.group("gn4") != null) {
                    ret.setDay2("R0");
                    if (match.group("gn41") != null) {
                        ret.setTime2("A" + TimeUtil.DAY_SPLIT_WS);
                    } else {
                        ret.setTime2("A" + TimeUtil.DAY_SPLIT_DEFAULT);
                    }
                } else if (match.group("gn5") != null) {
                    ret.setDay2("R-1");
                    if (match.group("gn51") != null) {
                        ret.setTime2("A" + TimeUtil.DAY_SPLIT_WS);
                    } else {
                        ret.setTime2("A" + TimeUtil.DAY_SPLIT_DEFAULT);
                    }
                } else if (match.group("gn6") != null) {
                    // gn6 has no inner group, so 昨早 and 昨一早 both get the default period.
                    ret.setDay2("R-1");
                    ret.setTime2("A" + TimeUtil.DAY_SPLIT_DEFAULT);
                }
                ret.setDay(value);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            // dayOfYear
            else if ((value = match.group("dayOfYear")) != null) {
                whichMatch = "dayOfYear";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);
                // 倒数 turns the ordinal into an N- value, so 倒数第3天 gives N-3 and 第3天 gives N3,
                // after toCNumber converts the numeral.
                if (match.group("gn2") != null) {
                    if (match.group("gn1") != null) {
                        ret.setDay2("N-" + TimeUtil.toCNumber(match.group("gn2")));
                    } else {
                        ret.setDay2("N" + TimeUtil.toCNumber(match.group("gn2")));
                    }
                } else if (match.group("gn3") != null) {
                    ret.setDay2("F" + TimeUtil.generalBE(match.group("gn3")));
                } else if (match.group("gn4") != null) {    //年初|年中|年底
                    ret.setDay2("HY" + TimeUtil.yearBE(match.group("gn4")));
                }else if (match.group("gn41") != null) {    //第三季度
                    // pointYearQuart returns a month and day pair, and QUART in the third fields
                    // marks both values as a quarter.
                    int[] monthDay=TimeUtil.pointYearQuart(match.group("gn41"));
                    ret.setMonth2("A" + monthDay[0]);
                    ret.setDay2("A"+monthDay[1]);
                    ret.setMonth3("QUART");
                    ret.setDay3("QUART");
                }else if (match.group("gn411") != null) {    //第三季度到第四季度
                    String qm=TimeUtil.pointYearMultiQuart(match.group("gn411"));
                    ret.setMonth2("AM" + qm);
                    ret.setDay2("A1");
                    ret.setMonth3("QUART");
                    ret.setDay3("QUART");
                }else if (match.group("gn412") != null) {    //年内各季度，比如上半年内各季度
                    ret.setMonth2("AM1|4|7|10");
                    ret.setDay2("A1");
                    ret.setMonth3("QUART");
                    ret.setDay3("QUART");
                }else if (match.group("gn42") != null) {    //半年
                    int[] monthDay=TimeUtil.pointYearHalf(match.group("gn42"));
                    ret.setMonth2("A" + monthDay[0]);
                    ret.setDay2("A"+monthDay[1]);
                    ret.setMonth3("HALF");
                    ret.setDay3("HALF");
                }else if (match.group("gn43") != null) {    //上季度
                    int quartShift=TimeUtil.shiftQuart(match.group("qs1"));
                    ret.setMonth2("R" + quartShift);
                    ret.setDay2("A1");
                    ret.setMonth3("QUART");
                    ret.setDay3("QUART");
                }else if (match.group("gn5") != null) {    //新年第一天
                    int[] h=TimeUtil.doHolidy(match.group("gn5"));
                    ret.setMonth2("A" + h[0]);
                    ret.setDay2("A" + h[1]);
                    ret.setMonth3("HOLIDY");
                    ret.setDay3("HOLIDY");
                }else if (match.group("gn6") != null) {    //今日|今明日|明日|昨日
    
                    // A two-day form is written as a start day plus a length of 2d from midnight:
                    // 今明 starts at R0 and 明后 at R1.
                    if(match.group("ds11") != null){
                        String str=match.group("ds11");
                        if("今明".equals(str)){  //今明
                            ret.setDay2("R0");
                            ret.setTime2("A00:00:00");
                            ret.setTimeLen2("2d");
                        }else if("明后".equals(str)){  //明后
                            ret.setDay2("R1");
                            ret.setTime2("A00:00:00");
                            ret.setTimeLen2("2d");
                        }
                    }else{
                        String ds=TimeUtil.getDayShift(match);
                        // A shift that starts with C becomes a length in days only when an earlier
                        // match in this call was meaningful; for C2 the length is 2d. Otherwise
                        // the shift is used as R plus the same string.
                        if(ds.startsWith("C") && hasMeet){  //当前的几天
                            ret.setTimeLen2(ds.substring(1)+"d");
                        }else{
                            ret.setDay2("R" + ds);
                        }
                    }
                }else if (match.group("gn7") != null) {    //每个季度|每个季度末
                    ret.newTime(OptType.EVERY);
                    jumpTypes.clear();
                    // a quarter repeats by three months, from its first day
                    ret.setMonth2("E" + 3 * TimeUtil.getDayRepeat(match));
                    ret.setDay2("A1");
                }
                ret.setDay(value);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            // dayOfMonth
            else if ((value = match.group("dayOfMonth")) != null) {
                whichMatch = "dayOfMonth";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);

                if (match.group("gn2") != null) {
                    if (match.group("gn1") != null) {
                        ret.setDay2("N-" + TimeUtil.toCNumber(match.group("gn2")));
                    } else {
                        ret.setDay2("N" + TimeUtil.toCNumber(match.group("gn2")));
                    }
                } else if (match.group("gn3") != null) {     //上上个月|下下个月
                    ret.setDay2("F" + TimeUtil.generalBE(match.group("gn3")));
                } else if (match.group("gn4") != null) {    //第一旬上旬并且只有被和月在一起才可以
                    // A span of days is written as HMS plus both ends joined by _, so 5到10号 gives
                    // HMS5_10 when toCNumber returns 5 and 10.
                    ret.setDay2("HMS" + TimeUtil.toCNumber(match.group("gn4")) + "_" + TimeUtil.toCNumber(match.group("gn5")));
                }else if (match.group("gn6") != null) {    //一月末|一月初|一月底
                    ret.setDay2("HMM" + TimeUtil.doMutiNumber(match.group("gn6")));
                }else if (match.group("gn61") != null) {    //第一天|第一日|第一日白天
                    ret.setDay2("HM" +  TimeUtil.toCNumber(match.group("gn61")));
                }else if (match.group("gn7") != null) {    //上半月|下半月
                    ret.setDay2("HM" +  TimeUtil.monthBE(match.group("gn7")));
                }else if (match.group("gn8") != null) {    //上上旬初|下下旬末|下下旬
                    ret.setDay2("HM" +  TimeUtil.pointMonthXun(match.group("gn8")));
                    // The day value comes from pointMonthXun, and XUN in the third field marks it
                    // as a ten-day period.
                    ret.setDay3("XUN");
                }else if (match.group("gn9") != null) {    //明日|昨日|前日|前天
                    ret.setDay2("R" + TimeUtil.getDayShift(match));
                }else if (match.group("gn10") != null) {    //每个月
                    ret.newTime(OptType.EVERY);
                    jumpTypes.clear();
                    // In this fragment the repeat count is captured as repD/repDg, the names also
                    // used by dayOfYear and dayOfWeek, so the day helper is called even though the
                    // value goes into Month2.
                    ret.setMonth2("E" + TimeUtil.getDayRepeat(match));
                }
                
                ret.setDay(value);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            // dayOfWeek
            else if ((value = match.group("dayOfWeek")) != null) {
                whichMatch = "dayOfWeek";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);
                // 周的第几天 names the week: the base's week
                if (match.group("gn2") != null || match.group("gn3") != null) ret.setWeek2("R0");
                if (match.group("gn2") != null) {
                    if (match.group("gn1") != null) {
                        ret.setDay2("N-" + TimeUtil.toCNumber(match.group("gn2")));
                    } else {
                        ret.setDay2("N" + TimeUtil.toCNumber(match.group("gn2")));
                    }
                } else if (match.group("gn3") != null) {
                    ret.setDay2("F" + TimeUtil.generalBE(match.group("gn3")));
                }else if (match.group("gn4") != null) {    //第一周周末|第一周周日 的天
                    // A weekday span is written as HWS plus both ends joined by _, the same shape
                    // as the span of days in dayOfMonth.
                    ret.setDay2("HWS" + TimeUtil.toCNumber(match.group("gn4")) + "_" + TimeUtil.toCNumber(match.group("gn5")));
                }else if (match.group("gn6") != null) {    //一周首|一周尾|一周首尾
                    ret.setDay2("HWM" + TimeUtil.doMutiNumber4week(match.group("gn6")));
                }else if (match.group("gn61") != null) {    //上个周五下午
                    ret.setDay2("HW" + TimeUtil.weekAndBE(match.group("gn61")));
                }else if (match.group("gn611") != null) {    //周末
                    ret.setDay2("HW" + 6);
                    ret.setDay3("WEEKEND");
                }else if (match.group("gn612") != null) {    //周末
                    // Both weekend forms write HW6 and WEEKEND; the longer form also fixes the
                    // time at 00:00:00.
                    ret.setDay2("HW" + 6);
                    ret.setTime2("A00:00:00");
                    ret.setDay3("WEEKEND");
                }else if (match.group("gn7") != null) {    //明日|昨日|前日|前天
                    ret.setDay2("R" + TimeUtil.getDayShift(match));
                }else if (match.group("gn8") != null) {    //每周一|每天
                    ret.newTime(OptType.EVERY);
                    jumpTypes.clear();
                    ret.setDay2("E" + TimeUtil.getDayRepeat(match));
                }
                ret.setDay(value);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            //weekOfYear
            else if ((value = match.group("weekOfYear")) != null) {
                whichMatch = "weekOfYear";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);
                if (match.group("gn2") != null) {
                    if (match.group("gn1") != null) {
                        ret.setWeek2("N-" + TimeUtil.toCNumber(match.group("gn2")));
                    } else {
                        ret.setWeek2("N" + TimeUtil.toCNumber(match.group("gn2")));
                    }
                } else if (match.group("gn3") != null) {   //上上周|上下周
                    ret.setWeek2("F" + TimeUtil.generalBE(match.group("gn3")));
                } else if (match.group("gn4") != null) {    //周
                    // The branch also covers 两周前 and 两周后 through ws2 and ws3 in this fragment.
                    ret.setWeek2("R" + TimeUtil.getWeekShift(match));
                }else if (match.group("gn5") != null) {    //每周
                    ret.newTime(OptType.EVERY);
                    jumpTypes.clear();
                    ret.setWeek2("E" + TimeUtil.getWeekRepeat(match));
                }
                ret.setWeek(value);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            //weekOfMonth
            else if ((value = match.group("weekOfMonth")) != null) {
                whichMatch = "weekOfMonth";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);
                if (match.group("gn2") != null) {
                    if (match.group("gn1") != null) {
                        ret.setWeek2("N-" + TimeUtil.toCNumber(match.group("gn2")));
                    } else {
                        ret.setWeek2("N" + TimeUtil.toCNumber(match.group("gn2")));
                    }
                } else if (match.group("gn3") != null) {    //上上周
                    ret.setWeek2("F" + TimeUtil.generalBE(match.group("gn3")));
                } else if (match.group("gn4") != null) {     //周
                    ret.setWeek2("R" + TimeUtil.getWeekShift(match));
                } else if (match.group("gn5") != null) {     //每周
                    ret.newTime(OptType.EVERY);
                    jumpTypes.clear();
                    ret.setWeek2("E" + TimeUtil.getWeekRepeat(match));
                }
                ret.setWeek(value);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            //monthOfYear
            else if ((value = match.group("monthOfYear")) != null) {
                whichMatch = "monthOfYear";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);
                if (match.group("gn2") != null) {
                    if (match.group("gn1") != null) {
                        ret.setMonth2("N-" + TimeUtil.toCNumber(match.group("gn2")));
                    } else {
                        ret.setMonth2("N" + TimeUtil.toCNumber(match.group("gn2")));
                    }
                } else if (match.group("gn3") != null) {
                    ret.setMonth2("F" + TimeUtil.generalBE(match.group("gn3")));
                } else if (match.group("gn4") != null) {    //下半年
                    // Month spans use AS plus both ends joined by _, and month lists use AM plus
                    // the result of doMutiNumber.
                    ret.setMonth2("AS" + TimeUtil.toCNumber(match.group("gn4")) + "_" + TimeUtil.toCNumber(match.group("gn5")));
                }else if (match.group("gn6") != null) {    //一、三、五月
                    ret.setMonth2("AM" +  TimeUtil.doMutiNumber(match.group("gn6")));
                }else if (match.group("gn61") != null) {    //上个十一月
                    ret.setMonth2("A" +  TimeUtil.toCNumber(match.group("gn61")));
                }else if (match.group("gn7") != null) {    //上月|上上月
                    ret.setMonth2("R" +  TimeUtil.getMonthShift(match));
                }else if (match.group("gn8") != null) {    //每月
                    ret.newTime(OptType.EVERY);
                    jumpTypes.clear();
                    ret.setMonth2("E" + TimeUtil.getMonthRepeat(match));
                }
                ret.setMonth(value);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            //years eg:2016年二零一六年
            else if ((value = match.group("yearAndDay")) != null) {
                whichMatch = "yearAndDay";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);
                if (match.group("gn1") != null) {
                    ret.setYear2("A" + TimeUtil.toCNumber(match.group("gn1")));
                } else if (match.group("gn2") != null) {
                    ret.setYear2("ASX" + match.group("gn2"));
                } else if (match.group("gn3") != null) {
                    ret.setYear2("R" + TimeUtil.getYearShift(match));
                } else if (match.group("gn4") != null) {
                    ret.newTime(OptType.EVERY);
                    jumpTypes.clear();
                    ret.setYear2("E" + TimeUtil.getYearRepeat(match));
                }
                ret.setDay2("HY" + TimeUtil.yearAndBE(match.group("gn5")));
                // With 2016年底, gn5 is 底, so year becomes 2016年 and day becomes 年底.
                String year = value.substring(0, value.length() - match.group("gn5").length());
                String day = "年"+value.substring(value.length() - match.group("gn5").length());
                ret.setYear(year);
                ret.setDay(day);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            //months
            else if ((value = match.group("monthAndDay")) != null) {
                whichMatch = "monthAndDay";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);

                if (match.group("gn2") != null) {
                    if (match.group("gn1") != null) {
                        ret.setMonth2("N-" + TimeUtil.toCNumber(match.group("gn2")));
                    } else {
                        ret.setMonth2("N" + TimeUtil.toCNumber(match.group("gn2")));
                    }
                }else if (match.group("gn3") != null) {    //上上个月|下下个月
                    ret.setMonth2("F" + TimeUtil.generalBE(match.group("gn3")));
                }else if (match.group("gn4") != null) {    //十一月
                    ret.setMonth2("A" +  TimeUtil.toCNumber(match.group("gn4")));
                }else if (match.group("gn5") != null) {    //上月|当月
                    ret.setMonth2("R" + TimeUtil.getMonthShift(match));
                }else if (match.group("gn6") != null) {    //每月
                    ret.newTime(OptType.EVERY);
                    jumpTypes.clear();
                    ret.setMonth2("E" + TimeUtil.getMonthRepeat(match));
                }
                ret.setDay2("HM" + TimeUtil.monthAndBE(match.group("gn7")));
                // With 3月底, gn7 is 底, so month becomes 3月 and day becomes 月底.
                String month = value.substring(0, value.length() - match.group("gn7").length());
                String day = "月"+value.substring(value.length() - match.group("gn7").length());
                ret.setMonth(month);
                ret.setDay(day);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            //weeks
            else if ((value = match.group("weekAndDay")) != null) {
                whichMatch = "weekAndDay";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);
                if (match.group("gn2") != null) {
                    if (match.group("gn1") != null) {
                        // With 个 the lowercase prefixes n and f are used in place of N and F, so
                        // 第2个周三 gives n2 and 第2周三 gives N2.
                        if(match.group("isGe") != null){    //第几个周起
                            ret.setWeek2("n-" + TimeUtil.toCNumber(match.group("gn2")));
                        }else{
                            ret.setWeek2("N-" + TimeUtil.toCNumber(match.group("gn2")));
                        }
                    } else {
                        if(match.group("isGe") != null){    //第几个周
                            ret.setWeek2("n" + TimeUtil.toCNumber(match.group("gn2")));
                        }else{
                            ret.setWeek2("N" + TimeUtil.toCNumber(match.group("gn2")));
                        }
                    }
                }else if (match.group("gn3") != null) {     //上上个周
                    if(match.group("isGe") != null){
                        ret.setWeek2("f" + TimeUtil.generalBE(match.group("gn3")));
                    }else{
                        ret.setWeek2("F" + TimeUtil.generalBE(match.group("gn3")));
                    }
                }else if (match.group("gn4") != null) {     //上周|本周
                    ret.setWeek2("R" + TimeUtil.getWeekShift(match));
                }else if (match.group("gn5") != null) {     //每周
                    ret.newTime(OptType.EVERY);
                    jumpTypes.clear();
                    ret.setWeek2("E" + TimeUtil.getWeekRepeat(match));
                }
                String gn6 = match.group("gn6");
                // gn6 always matches here, as a list, a span or one day (including 末), so
                // gn6.length() below never sees null.
                if(match.group("isMW") != null){    //多周几
                    ret.setDay2("HWM" + TimeUtil.doMutiNumber4week(gn6));
                }else if(match.group("isSW") != null){   //周几，周几，什么时候？
                    ret.setDay2("HWS" + TimeUtil.doSelectNumber(gn6));
                }else{
                    ret.setDay2("HW" + TimeUtil.weekAndBE(gn6));
                    // Only the single-day form can be 末, so WEEKEND is set only when no list or
                    // span matched.
                    if("末".equals(match.group("gn6")))ret.setDay3("WEEKEND");
                }
                // With 下周三, gn6 is 三, so week becomes 下周 and day becomes 周三.
                String week = value.substring(0, value.length() - gn6.length());
                String day = "周"+gn6;
                ret.setWeek(week);
                ret.setDay(day);
                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            //time
            else if ((value = match.group("time")) != null) {
                whichMatch = "time";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                //新建一个Time（我交你TO you与我交你你TO me）
                newTimeTypePre(match, ret, jumpTypes);
                if (match.group("gn1") != null) {
                    // getTimeFromTo is given the prefixes of both clocks in the range.
                    ret.setTime2("A" + TimeUtil.getTimeFromTo(match, "tpA", "tpB"));
                }else if (match.group("gn3") != null) {
                    String prevTime=ret.getRaw2()[4];
                    // Only a stored clock time ("A...") is a hint; a relative time ("R...") gives none.
                    if(prevTime!=null && prevTime.startsWith("A")){
                        // substring(1,3) reads the two hour digits after A, so A15:00:00 gives 15
                        // and getTime is given 下午, while A09:30:00 gives 9 and it is given 上午.
                        if(Integer.parseInt(prevTime.substring(1,3))>12){
                            ret.setTime2("A" + TimeUtil.getTime(match, "tpC", "下午"));
                        }else{
                            ret.setTime2("A" + TimeUtil.getTime(match, "tpC", "上午"));
                        }
                    }else{
                        // With no earlier clock time there is no hint, so am/pm is left to getTime.
                        ret.setTime2("A" + TimeUtil.getTime(match, "tpC", null));
                    }
                }else if (match.group("gn7") != null) {
                    // A bare day period such as 下午 takes its default clock time from
                    // getDaySplitDefault.
                    ret.setTime2("A" + TimeUtil.getDaySplitDefault(match.group("gn7")));
                }else if (match.group("gn8") != null) {    //后几时|未来15分钟|前几分钟|最近几小时|最近半小时
                    if(match.group("ts2") != null){  //后|前|最近
                        // Only 前 gives a negative shift; 后 and 最近 give a positive one, the same as
                        // 未来.
                        if("前".equals(match.group("ts2"))){
                            ret.setTime2("R-" + TimeUtil.getTimeLen(match));
                        }else{
                            ret.setTime2("R" + TimeUtil.getTimeLen(match));
                        }
                    }else if(match.group("ts3") != null){ //未来
                        ret.setTime2("R" + TimeUtil.getTimeLen(match));
                    }
                }else if (match.group("gn9") != null) {    //现在
                    // 现在 and 此刻 are a relative time of zero seconds.
                    ret.setTime2("R0s");
                }
                ret.setTime(value);

                //新建一个Time（从哪到哪）（我交你FROMX与我交你你FROMY）
                newTimeTypeSub(match, ret, jumpTypes);
                hasMeet = true;
            }
            //timeRange
            else if ((value = match.group("timeRange")) != null) {
                whichMatch = "timeRange";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                // getTimeLen reads the len groups of this match, whichever of gn1 or gn3 opened
                // it.
                String gn1=match.group("gn1");
                String gn3=match.group("gn3");
                String timeLen=TimeUtil.getTimeLen(match);
                if (gn1 != null) {  //过去几个小时起
                    if("过去".equals(gn1)){
                        // Only 过去 puts a minus before the length; 近, 今后 and 接下来 keep it unsigned.
                        ret.setTimeRange2("-" + timeLen);
                    }else{
                        ret.setTimeRange2(timeLen);
                    }
                }else if(gn3 != null){  //未来长度
                    ret.setTimeRange2(timeLen);
                }
                ret.setTimeRange(value);
                hasMeet = true;
            }
            // 每隔几个小时|每隔半小时....
            else if ((value = match.group("repeatTime")) != null) {
                whichMatch = "repeatTime";
                if(isJump(ret, whichMatch, 30, jumpTypes, match, preType, null)) continue;
                // A repeat always opens a new EVERY slot before its interval is written.
                ret.newTime(OptType.EVERY);
                jumpTypes.clear();
                if (match.group("gn1") != null) {
                    ret.setRepeatTime2(TimeUtil.getTimeLen(match));
                }else if (match.group("gn2") != null) {
                    // gn2 is a half or a bare unit without a number, which getTimeLenHalf
                    // converts; gn1 has a number and goes through getTimeLen.
                    ret.setRepeatTime2(TimeUtil.getTimeLenHalf(match.group("gn2")));
                }
                ret.setRepeatTime(value);
                hasMeet = true;
            }
            // timeLen and notice
            else if ((value = match.group("timeLength")) != null) {
                whichMatch = "timeLength";
                if(isJump(ret, whichMatch, 200, jumpTypes, match, preType, null)) continue;
                ret.setTimeLen(value);
                ret.setTimeLen2(TimeUtil.getTimeLen(match));
                hasMeet = true;
            } else if ((value = match.group("notice")) != null) {
                whichMatch = "notice";
                if(isJump(ret, whichMatch, 200, jumpTypes, match, preType, null)) continue;
                // A notice is stored on the cell but does not set hasMeet.
                ret.setRawNotice(value);
                ret.setNotice(TimeUtil.getTimeLen(match));
            }
            // 前后关系
            else if ((value = match.group("before")) != null) {
                whichMatch = "before";
                // A limit of 1 means the word is accepted only when getJumpCount() is 0, and only
                // if the previous accepted match was one of the listed date or time types.
                if(isJump(ret, whichMatch, 1, jumpTypes, match, preType, "year,dayAndSplit,dayOfYear,dayOfMonth,dayOfWeek,weekOfYear,weekOfMonth,monthOfYear,yearAndDay,monthAndDay,weekAndDay,time")) continue;
                if(match.group("b1") != null){
                    // 之前/以前 open a BEFORE_OUT slot and 之内/以内 a BEFORE_IN slot; the following
                    // branch pairs 之后/以后 with AFTER_OUT and 开始 with AFTER_IN.
                    ret.newTime(OptType.BEFORE_OUT);
                    jumpTypes.clear();
                }else if(match.group("b2") != null){
                    ret.newTime(OptType.BEFORE_IN);
                    jumpTypes.clear();
                }
            }
            else if ((value = match.group("after")) != null) {
                whichMatch = "after";
                if(isJump(ret, whichMatch, 1, jumpTypes, match, preType, "year,dayAndSplit,dayOfYear,dayOfMonth,dayOfWeek,weekOfYear,weekOfMonth,monthOfYear,yearAndDay,monthAndDay,weekAndDay,time")) continue;
                if(match.group("a1") != null){
                    ret.newTime(OptType.AFTER_OUT);
                    jumpTypes.clear();
                }else if(match.group("a2") != null){
                    ret.newTime(OptType.AFTER_IN);
                    jumpTypes.clear();
                }
            }
            // Skipped matches continue before reaching here, so this always holds the last
            // accepted type. In 明天之后, 明天 is accepted as dayOfWeek and stored here, so 之后 then
            // passes the type check.
            preType[0] = whichMatch;
        }
        // Runs once after all matches and before getTimes is read, here or in parse.
        if(ret != null) ret.doLastWork();
        if (debug && ret != null) {
            // getTimes is called here for the print and called again by parse.
            List<String[]> rawTimes = ret.getRawTimes();
            // Prints each slot's words and the results; made only in debug mode.
            List<TimeParam> times = ret.getTimes();
            for (int i = 0; i < rawTimes.size(); i++) {
                System.out.println("time " + i + ": " + TimeUtil.arrayToString(rawTimes.get(i)));
            }
            System.out.println("results: " + times);
        }
        return ret;
    }

    /**
     * A 到/至 prefix opens its TO slot before this match writes its fields, while the markers in
     * newTimeTypeSub are handled after the fields are written.
     */
    private void newTimeTypePre(REMatcher match, TimeCell ret, Set<String> jumpTypes) {
        if (match.group("dao") != null) {
            ret.newTime(OptType.TO);
            jumpTypes.clear();
        }
    }

    /**
     * The trailing markers are checked in the fixed order dao2 → BEFORE_IN, cong → FROM, cong2 →
     * AFTER_IN. Each present marker opens its own slot and clears jumpTypes.
     */
    private void newTimeTypeSub(REMatcher match, TimeCell ret, Set<String> jumpTypes) {
        // The sub fragment allows at most one of these three markers, so at most one slot is
        // opened per match.
        if (match.group("dao2") != null) {
            ret.newTime(OptType.BEFORE_IN);
            jumpTypes.clear();
        }
        if (match.group("cong") != null) {
            ret.newTime(OptType.FROM);
            jumpTypes.clear();
        }
        if (match.group("cong2") != null) {
            ret.newTime(OptType.AFTER_IN);
            jumpTypes.clear();
        }
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Takes effect on the next parse, since getTime and isJump read the field each time.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Decides whether the current match is ignored. A type already in jumpTypes stays skipped until
     * some newTime call clears the set. When the matcher's jump count reaches jumpLen, the type is
     * added to jumpTypes, so later matches of the same type are skipped without asking the matcher
     * again. For before/after, beforeTypes limits them to following one of the listed types. Only
     * an accepted match records its span through addRange.
     */
    private boolean isJump(TimeCell cell, String whichMatch, int jumpLen, Set<String> jumpTypes, REMatcher match, String[] preType, String beforeTypes){
        if(debug){
            System.out.println("match " + whichMatch + ": " + match.group(whichMatch) + (jumpTypes.contains(whichMatch) ? " skipped, its type is skipped until a new time" : ""));
        }
        // Checked before the jump count, so a type on hold is skipped even when its own count is
        // small.
        if(jumpTypes.contains(whichMatch)) return true;
        // Adding the type means its later matches stop at the check above without comparing their
        // counts.
        if(match.getJumpCount()>=jumpLen) {
            jumpTypes.add(whichMatch);
            if(debug){
                System.out.println("skip " + whichMatch + ": " + match.getJumpCount() + " characters since the last match, limit " + jumpLen);
            }
            return true;
        }
        // The list is searched for preType[0] as a substring; with "NULL" nothing is found and the
        // word is skipped, while after a time match "time" is found.
        if(beforeTypes != null && (","+beforeTypes+",").indexOf(preType[0])==-1) {
            if(debug){
                System.out.println("skip " + whichMatch + ": it follows " + preType[0] + ", not a date or time");
            }
            return true;
        }
        // The recorded span is that of the whole top-level group, so any 到 before it or 为止/起/以来
        // after it is included.
        cell.addRange(match.start(whichMatch), match.end(whichMatch));
        return false;
    }

}
