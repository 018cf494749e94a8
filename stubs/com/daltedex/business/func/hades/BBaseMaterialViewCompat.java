// Stand-in for the business library's BBaseMaterialViewCompat (not served; ads): the view an embedded ad is shown in.
package com.daltedex.business.func.hades;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BBaseMaterialViewCompat extends FrameLayout {
    public BBaseMaterialViewCompat(Context context) {
        super(context);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
