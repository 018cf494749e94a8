// Stand-in for the ad mediation's click listener (not served; ads).
package com.eldedor.android.mediation.api;

public interface OnMaterialClickListener {
    void onMaterialClick();
}
