// Stand-in for the ad-mediation library's IIncentiveMaterial (not served; ads): a rewarded ad.
package com.eldedor.android.mediation.api;

public interface IIncentiveMaterial extends IMaterial {
    String getMediationSpace();
}
