/*
 * Converts dp to pixels with the system display density. dp2px rounds to the nearest pixel, e.g.
 * 10dp at density 2.75 is 27.5, which becomes 28.
 */
package com.daltedex.veeu.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtil {

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return Math.round(dp * getDisplayMetrics().density);
    }

    public static float dpToPxFloat(float dp) {
        return dp * getDisplayMetrics().density;
    }
}
