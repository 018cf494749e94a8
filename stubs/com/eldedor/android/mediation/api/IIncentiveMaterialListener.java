// Stand-in for the ad-mediation library's IIncentiveMaterialListener (not served; ads): a rewarded ad's outcome.
package com.eldedor.android.mediation.api;

public interface IIncentiveMaterialListener {
    void onRewarded(float amount, String rewardType);

    void onDismissed();
}
