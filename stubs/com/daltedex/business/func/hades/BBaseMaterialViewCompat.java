// Stand-in for the business library's BBaseMaterialViewCompat (not served; ads): the view an embedded ad is shown in.
package com.daltedex.business.func.hades;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;

public class BBaseMaterialViewCompat extends FrameLayout {
    public BBaseMaterialViewCompat(Context context) {
        super(context);
    }

    public BBaseMaterialViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the ad's custom view in this frame. */
    public void registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material) {
        removeAllViews();
        View root = customView.getRootView();
        if (root != null) {
            addView(root);
        }
    }
}
