/*
 * Checks DateParser.parse against local-time millis built with Calendar, and that a string not
 * matching the asked-for format gives 0.
 */
package com.daltedex.dmp.ui.datepicker;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import org.junit.Test;

public class DateParserTest {

    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds that set() leaves alone, so the expected
        // value carries nothing of the current time.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void parsesDateAloneAndDateWithTime() {
        assertEquals(millis(1980, Calendar.OCTOBER, 23, 0, 0), DateParser.parse("1980-10-23", false));
        assertEquals(millis(1980, Calendar.OCTOBER, 23, 14, 30), DateParser.parse("1980-10-23 14:30", true));
    }

    @Test
    public void badStringGivesZero() {
        assertEquals(0, DateParser.parse("23/10/1980", false));
        // Asking for a time on a date-only string fails like a wrong format.
        assertEquals(0, DateParser.parse("1980-10-23", true));
    }
}
