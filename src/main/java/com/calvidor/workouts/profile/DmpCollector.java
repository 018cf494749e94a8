/*
 * Reads the DMP collection switch from remote config on first query and caches it in a lazily
 * created singleton.
 */
package com.calvidor.workouts.profile;

import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;

public class DmpCollector {

    private static final String TAG = "DmpCollector";

    // Holder class; the single instance is created on first access.
    private static class InstanceHolder {
        private static DmpCollector INSTANCE = new DmpCollector();
    }

    /**
     * Empty means not fetched yet; a non-empty fetched value is kept for the life of the
     * singleton.
     */
    private String dmpValue = "";

    private DmpCollector(){}

    public static DmpCollector getInstance () {
        return InstanceHolder.INSTANCE;
    }


    private void triggerDmpDiversion() {
        bbase.ezalter().triggerDiversion("DIV_DMP_COLLECT");
    }

    public boolean isDmpCollectEnabled() {
        // The diversion is triggered before "dmp_collect_enable" is read; if the read yields an
        // empty string, both repeat on the next call. Only "2" enables, so the default "1" returns
        // false.
        if (TextUtils.isEmpty(dmpValue)) {
            triggerDmpDiversion();
            dmpValue = bbase.ezalter().getParamStringValue("dmp_collect_enable", "1");
            Log.d(TAG, "value = "+ dmpValue);
        }
        return "2".equals(dmpValue);
    }
}
