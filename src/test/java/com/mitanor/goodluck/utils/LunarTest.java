/*
 * Checks how Lunar turns a Gregorian time into lunar month and day names, festival names and
 * holiday flags, including a leap second month and the New Year's Eve and Spring Festival
 * boundary. It also checks that TimeUtils.initCalendar builds a 42-cell month grid.
 */
package com.mitanor.goodluck.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitanor.goodluck.main.home.calendar.data.DateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LunarTest {

    private static Lunar lunar(int year, int month, int day) {
        // GregorianCalendar counts months from 0, hence month - 1; the time of 01:01:01 keeps the
        // instant just past midnight of the given day.
        return new Lunar(new GregorianCalendar(year, month - 1, day, 1, 1, 1).getTimeInMillis());
    }

    @Test
    public void leapMonthIsMarked() {
        Lunar first = lunar(2023, 3, 22);
        assertEquals("闰二", first.getLunarMonthString());
        assertEquals("初一", first.getLunarDayString());
        assertEquals("二", lunar(2023, 2, 20).getLunarMonthString());
    }

    @Test
    public void newYearEveAndSpringFestivalAreHolidays() {
        Lunar eve = lunar(2024, 2, 9);
        assertEquals("除夕", eve.getLFestivalName());
        assertTrue(eve.isHoliday());
        Lunar spring = lunar(2024, 2, 10);
        assertEquals("春节", spring.getLFestivalName());
        assertEquals("正", spring.getLunarMonthString());
        assertTrue(lunar(2024, 10, 1).isSFestival());
        assertFalse(lunar(2024, 10, 2).isHoliday());
        assertEquals("廿九", lunar(2024, 2, 8).getLunarDayString());
    }

    @Test
    public void monthStartingOnSundayFillsTheFirstCell() throws Exception {
        // 2026-02-01 is a Sunday, so the grid has no cells from the month before: cell 0 is the
        // 1st, and cell 16 is 17 February, which is the date the test expects to carry the Spring
        // Festival name.
        List<DateInfo> cells = TimeUtils.initCalendar("2026-02-01", 2, 42);
        assertEquals(42, cells.size());
        assertEquals(1, cells.get(0).getDate());
        assertTrue(cells.get(0).isThisMonth());
        assertEquals("春节", cells.get(16).getNongliDate());
    }
}
