package com.calvidor.workouts.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in a condensed sans face (the system's sans-serif-condensed stands in for Trade
 * Gothic LT Std), used for the workout player's timers.
 */
public class TradeGothicLtStdTextView extends TextView {

    public TradeGothicLtStdTextView(Context context) {
        this(context, null);
    }

    public TradeGothicLtStdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
    }
}
