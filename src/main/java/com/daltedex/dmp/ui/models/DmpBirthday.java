package com.daltedex.dmp.ui.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A birthday; month is 1-based (October is 10). */
public class DmpBirthday implements Serializable {
    public final int year;
    public final int month;
    public final int day;

    public DmpBirthday(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** Local midnight of the day. */
    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /** The day in a SimpleDateFormat pattern, such as "yyyy-MM-dd". */
    public String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(toCalendar().getTime());
    }
}
