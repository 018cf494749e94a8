// Stand-in for the ad mediation's close listener (not served; ads).
package com.eldedor.android.mediation.api;

public interface OnMaterialCloseListener {
    void onMaterialClose();
}
