/*
 * Reads density and screen width from the context's display metrics, and converts dp to whole
 * pixels.
 */
package com.calvidor.workouts.utils;

import android.content.Context;

public class ScreenUtils {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        // Example: 10 dp at density 1.5 is 15 px, and 3 dp gives 4.5, which rounds to 5.
        return Math.round(dp * getDensity(context));
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }
}
