/*
 * Supplies fixed app-level configuration to the business SDK through IBConfig: feature flags, the
 * feedback contact, policy links, the app name, the icon helper, premium state, the polling hook
 * and backup mediation settings. Most answers are constants. isVip reads AppStateManager on each
 * call, and getBBasePolling returns a new polling object each time.
 */
package com.calvidor.workouts.bbase;

import com.android.utils.hades.sdk.k;
import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.business.utils.Utils;
import com.daltedex.tark.privacy.IRegionURL;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BConfig implements IBConfig {



    @Override
    public boolean useTokenV2() {
        return true;
    }

    @Override
    public String getFeedBackEmailAddress() {
        return "feedback@app.example";
    }

    @Override
    public String getLoginToken() {
        return null;
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public IRegionURL getPrivacyPolicyURL() {

        // Every region returns the same privacy link.
        return new IRegionURL() {
            @Override
            public String getCN() {
                return "https://policy.example/privacy";
            }

            @Override
            public String getUS() {
                return "https://policy.example/privacy";
            }

            @Override
            public String getEEA() {
                return "https://policy.example/privacy";
            }

            @Override
            public String getOther() {
                return "https://policy.example/privacy";
            }
        };
    }

    @Override
    public IRegionURL getUserAgreementURL() {
        // Every region returns the same terms link.
        return new IRegionURL() {
            @Override
            public String getCN() {
                return  "https://policy.example/terms";
            }

            @Override
            public String getUS() {
                return "https://policy.example/terms";
            }

            @Override
            public String getEEA() {
                return "https://policy.example/terms";
            }

            @Override
            public String getOther() {
                return "https://policy.example/terms";
            }
        };
    }

    @Override
    public void allowPersonalizedUsageCollect(boolean allow) {

    }

    @Override
    public String getAppName() {
        // Read from string resources on each call, so the name follows the current resource
        // configuration.
        return bbase.app().getString(R.string.app_name);
    }

    @Override
    public k getIconAssist() {
        // Returns a new helper on each call; it supplies the components, label, icon and intent
        // for the icon feature.
        return new IconAssistImpl();
    }

    @Override
    public boolean enableIconFeature() {
        return true;
    }

    @Override
    public boolean isVip() {
        // Premium is the negation of isNotPremium. The result is logged under "vip_tag" before it
        // is returned.
        boolean isPremium = !AppStateManager.getInstance().isNotPremium();
        bbase.logv("vip_tag", "BConfig isVip: "+isPremium);
        return isPremium;
    }

    @Override
    public IBBasePolling getBBasePolling() {
        // Returns a new instance on each call. BBasePolling keeps no instance state, so any
        // instance behaves the same.
        return new BBasePolling();
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        return null;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        // Returns an empty map rather than null when the asset is absent. The key 3170 matches the
        // number in the asset file name.
        HashMap<Integer, String> map = new HashMap<>();
        if(Utils.isFileExistsAssets("mt_3170.json")){
            map.put(3170, Utils.getFromAssets("mt_3170.json"));
        }
        return map;
    }

    @Override
    public String targetAppBuildTime() {
        //note the timestamp format
        return "20190529201805";
    }

    @Override
    public ArrayList<String> getValidPublicKey() {
        // Builds a new list on each call, holding one key string.
        ArrayList<String> pks = new ArrayList<>();
        pks.add("52940c853e259fb1f3a222528c2b1409e22d3c51");
        return pks;
    }
}
