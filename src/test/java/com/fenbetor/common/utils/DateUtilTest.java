package com.fenbetor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateUtilTest {

    /** Server dates with separators become digits, then the yyyyMMdd grid and label formats. */
    @Test
    public void serverDatesAreNormalisedAndReformatted() throws Exception {
        String digits = DateUtil.dateNoFormat("2016-05-04 08:30:15");
        assertEquals("20160504083015", digits);
        assertEquals("2016.05.04", DateUtil.dateFormat2Format(digits, "yyyyMMdd", "yyyy.MM.dd"));
        assertEquals("04日", DateUtil.dateFormat2Format(digits, "yyyyMMdd", "dd日"));
        assertEquals("08:30", DateUtil.dateFormat2Format(digits, "yyyyMMddHHmmss", "HH:mm"));
        assertEquals("星期三", DateUtil.getChinaDayOfWeek("2016.05.04"));
    }

    /** The stored update time reads back with the pattern IndexActivity uses and lies ahead. */
    @Test
    public void updateTimeIsStoredAheadAndReadsBack() throws Exception {
        Date now = new Date();
        String stored = DateUtil.formatData(DateUtil.dateBeforeNumberMinute(now, 120));
        Date read = DateUtil.dateFormat(stored, "yyyy-MM-dd HH:mm:ss");
        assertTrue(read.after(now));
        assertEquals(120 * 60, (read.getTime() - now.getTime()) / 1000, 1);
    }

    /** The month grids: month length, the previous month's length across a year, weekday offset. */
    @Test
    public void monthGridFigures() {
        assertEquals(29, DateUtil.getMaxMonthDay("2016", "02"));
        assertEquals(31, DateUtil.getLastDayOfLastMonth(2017, 1));
        assertEquals(29, DateUtil.getLastDayOfLastMonth(2016, 3));
        // 2016-05-01 was a Sunday: the first cell of a Sunday-first grid
        assertEquals(1, DateUtil.getDayOfWeek("2016", "05", "01"));
        assertEquals(14, DateUtil.getDateFromThisToNumberDay(14).size());
        assertEquals(DateUtil.getDateByFormat(new Date(), "yyyyMMdd"),
                DateUtil.getDateByFormat(DateUtil.getDateFromThisToNumberDay(14).get(0), "yyyyMMdd"));
    }
}
