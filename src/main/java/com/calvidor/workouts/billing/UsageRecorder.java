/*
 * Forwards usage events from billing to the app's usage recorder and logs each event before
 * forwarding it.
 */
package com.calvidor.workouts.billing;

import com.daltedex.billing.usage.UsageCallback;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonTools;

import java.io.IOException;
import java.util.Map;

public class UsageRecorder implements UsageCallback {
    private final static String TAG = UsageCallback.class.getSimpleName();

    @Override
    public void record(String usageKey) {
        bbase.logv(TAG, "record: " + usageKey);
        bbase.usage().record(usageKey);
    }

    @Override
    public void record(String usageKey, String value) {
        bbase.logv(TAG, "record: " + usageKey + " , " + value);
        bbase.usage().record(usageKey);
    }

    @Override
    public void record(String name, Map attributes) {
        // The JSON is built only for the log line. If building it throws IOException, the stack
        // trace is printed and the event is still recorded below.
        try {
            String v = JsonTools.buildJsonStr(attributes);
            bbase.logv(TAG, "record: " +name + " , " + v);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bbase.usage().record(name, attributes);
    }
}
