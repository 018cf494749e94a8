// Stand-in for the ad-mediation library's MaterialViewCompat (not served; ads): the view an ad template fills.
package com.eldedor.android.mediation.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMediation;

public class MaterialViewCompat extends FrameLayout {
    public MaterialViewCompat(Context context) {
        super(context);
    }

    public MaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the material in the given render type; a plain stand-in keeps the view empty. */
    public void setMaterial(IEmbeddedMaterial material, String renderType, IMediation mediation) {
    }
}
