// Stand-in for the maker's app configuration interface: what an app tells the maker's services about itself.
package com.daltedex.business.config;

import com.android.utils.hades.sdk.k;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.ArrayList;
import java.util.HashMap;

public interface IBConfig {
    boolean useTokenV2();

    String getFeedBackEmailAddress();

    String getLoginToken();

    boolean isDebugMode();

    void allowPersonalizedUsageCollect(boolean allow);

    String getAppName();

    k getIconAssist();

    boolean enableIconFeature();

    boolean isVip();

    IBBasePolling getBBasePolling();

    HashMap<Integer, String> getBackupFunctionConfigs();

    HashMap<Integer, String> getBackupMediationConfigs();

    String targetAppBuildTime();

    ArrayList<String> getValidPublicKey();

    IRegionURL getPrivacyPolicyURL();

    IRegionURL getUserAgreementURL();
}
