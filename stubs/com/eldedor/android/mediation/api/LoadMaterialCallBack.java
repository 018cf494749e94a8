// Stand-in for the ad-mediation library's LoadMaterialCallBack (not served; ads): the outcome of one ad load.
package com.eldedor.android.mediation.api;

public interface LoadMaterialCallBack {
    void onFinished();

    void onFailed();
}
