package com.calvidor.workouts.refactoring.share.usage;

import com.daltedex.business.bbase;

import java.util.Map;

/**
 * Hands the share kits' usage events on to bbase usage.
 */
public class UsageRecordManager {

    public void record(String key, Map<String, String> params) {
        bbase.usage().record(key, params);
    }
}
