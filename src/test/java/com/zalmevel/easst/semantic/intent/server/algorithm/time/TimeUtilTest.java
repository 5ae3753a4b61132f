/*
 * Checks TimeUtil's conversion helpers: Chinese or mixed numerals to integers, duration strings to
 * seconds, shifting a Calendar by a duration string, and clamping a field value to a calendar's
 * range. It also checks that the string/date round trips in TimeUtil and ScheduleUtil stay correct
 * when two threads call them at once.
 */
package com.zalmevel.easst.semantic.intent.server.algorithm.time;

import static org.junit.Assert.assertEquals;

import com.zalmevel.easst.semantic.intent.server.algorithm.time.engine.util.ScheduleUtil;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class TimeUtilTest {

  @Test
  public void chineseAndMixedNumerals(){
    assertEquals(21, (int) TimeUtil.toCNumber("二十一"));
    assertEquals(105, (int) TimeUtil.toCNumber("一百零五"));
    assertEquals(23000, (int) TimeUtil.toCNumber("两万三"));
    assertEquals(3500, (int) TimeUtil.toCNumber("三千五"));
    // Arabic digits mix with Chinese units here, and 零 only fills the gap, so the value is 2*1000
    // + 5 = 2005.
    assertEquals(2005, (int) TimeUtil.toCNumber("2千零5"));
    // A run of digit characters with no unit is expected to read digit by digit as 2027, not as a
    // sum.
    assertEquals(2027, (int) TimeUtil.toCNumber("二零二七"));
    // 几 has no fixed value, so the result is the second argument, 7.
    assertEquals(7, (int) TimeUtil.toCNumber("几", 7));
  }

  @Test
  public void lengths(){
    assertEquals(36 * 3600, TimeUtil.time2second("1d12h"));
    assertEquals(-(2 * 3600 + 30 * 60), TimeUtil.time2second("-2h30m"));
    assertEquals(5405, TimeUtil.hms2second("01:30:05"));
    Calendar cal = Calendar.getInstance();
    cal.setTime(TimeUtil.string2date("2026-01-31 10:00:00"));
    // Jan 31 plus one month clamps to Feb 28 2026, and two more days give Mar 2.
    TimeUtil.timeAddCal(cal, "1M2d");
    assertEquals("2026-03-02 10:00:00", TimeUtil.date2string(cal.getTime()));
    // One week back from Mar 2 is Feb 23.
    TimeUtil.timeAddCal(cal, "-1w");
    assertEquals("2026-02-23 10:00:00", TimeUtil.date2string(cal.getTime()));
  }

  @Test
  public void fitRangeCountsFromTheEnd(){
    Calendar cal = Calendar.getInstance();
    cal.setTime(TimeUtil.string2date("2026-11-15 10:00:00"));
    // November has 30 days, so 45 clamps to 30. Negatives count from the end: -1 is day 30, -2 is
    // day 29, and -40 runs past the start and clamps to 1.
    assertEquals(30, TimeUtil.getFitRange(45, Calendar.DAY_OF_MONTH, cal));
    assertEquals(30, TimeUtil.getFitRange(-1, Calendar.DAY_OF_MONTH, cal));
    assertEquals(29, TimeUtil.getFitRange(-2, Calendar.DAY_OF_MONTH, cal));
    assertEquals(1, TimeUtil.getFitRange(-40, Calendar.DAY_OF_MONTH, cal));
    // Month -1 gives 12, so months come out 1-based here.
    assertEquals(12, TimeUtil.getFitRange(-1, Calendar.MONTH, cal));
  }

  @Test
  public void datesStayRightUnderTwoThreads() throws InterruptedException{
    final AtomicInteger wrong = new AtomicInteger();
    Thread[] threads = new Thread[2];
    for(int t = 0; t < threads.length; t++){
      // Each thread parses a different string, so any state shared between the threads would show
      // up as a mismatch.
      final String ds = t == 0 ? "2026-01-31 10:00:00" : "2027-12-09 23:59:59";
      threads[t] = new Thread(){
        public void run(){
          for(int i = 0; i < 5000; i++){
            try{
              if(!ds.equals(TimeUtil.date2string(TimeUtil.string2date(ds)))
                  || !ds.equals(ScheduleUtil.date2string(ScheduleUtil.string2date(ds))))
                wrong.incrementAndGet();
            }catch(RuntimeException e){
              wrong.incrementAndGet();
            }
          }
        }
      };
      threads[t].start();
    }
    // Both threads are joined before the counter is read, so every increment is counted.
    for(Thread thread : threads)
      thread.join();
    assertEquals(0, wrong.get());
  }
}
