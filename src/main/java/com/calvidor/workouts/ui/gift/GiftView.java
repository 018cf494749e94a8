package com.calvidor.workouts.ui.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The gift icon of the home screen's toolbar; its image comes from the layout.
 */
public class GiftView extends ImageView {

    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
