// Stand-in for the ad-mediation library's IMaterial (not served; ads): one loaded ad.
package com.eldedor.android.mediation.api;

public interface IMaterial {
    int getMaterialType();
}
