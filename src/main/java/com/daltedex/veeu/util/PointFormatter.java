package com.daltedex.veeu.util;

import java.text.NumberFormat;
import java.util.Locale;

/** Coin amounts as shown: digits grouped the way the user's locale groups them, e.g. 12,345. */
public class PointFormatter {
    public static String format(int point) {
        return NumberFormat.getIntegerInstance(Locale.getDefault()).format(point);
    }
}
