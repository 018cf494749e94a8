package com.daltedex.veeu.base;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/** The SDK's fragment tab host: the support library's FragmentTabHost under the SDK's name. */
public class VeeuFragmentTabHost extends FragmentTabHost {

    public VeeuFragmentTabHost(Context context) {
        super(context);
    }

    public VeeuFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
