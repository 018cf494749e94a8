package com.daltedex.dmp.ui.datepicker;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateParser {

    /**
     * Without hasTime "1980-10-23" is expected, with it "1980-10-23 14:30". Both are read in the
     * default time zone.
     */
    public static long parse(String date, boolean hasTime) {
        return parseWithPattern(date, patternFor(hasTime));
    }

    // Returns 0 when the date cannot be parsed
    private static long parseWithPattern(String date, String pattern) {
        try {
            // A new formatter is built on each call, so no instance is shared between callers.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
            return simpleDateFormat.parse(date).getTime();
        } catch (Throwable e) {
        }
        return 0;
    }

    private static String patternFor(boolean hasTime) {
        String pattern = "yyyy-MM-dd";
        if (hasTime) {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return pattern;
    }
}
