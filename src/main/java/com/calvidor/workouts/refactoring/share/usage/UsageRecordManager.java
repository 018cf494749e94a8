package com.calvidor.workouts.refactoring.share.usage;

import com.daltedex.business.bbase;
import com.daltedex.colibrow.sharekits.ShareUsage;

/**
 * Hands the share kits' usage events on to bbase usage.
 */
public class UsageRecordManager implements ShareUsage.UsageRecorder {

    @Override
    public void record(String event, String value) {
        bbase.usage().record(event, value);
    }
}
