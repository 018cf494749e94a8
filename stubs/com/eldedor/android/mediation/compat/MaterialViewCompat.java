// Stand-in for the ad-mediation library's MaterialViewCompat (not served; ads): the view an ad template fills.
package com.eldedor.android.mediation.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialViewCompat extends FrameLayout {
    public MaterialViewCompat(Context context) {
        super(context);
    }

    public MaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
