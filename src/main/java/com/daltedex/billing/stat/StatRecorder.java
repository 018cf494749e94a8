package com.daltedex.billing.stat;

import com.daltedex.billing.BillingConfigProvider;
import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.usage.UsageCallback;

/**
 * Hands the SDK's events to the usage callback of the app's BillingConfigProvider. Without one,
 * events are dropped.
 */
public class StatRecorder {
    private static final StatRecorder INSTANCE = new StatRecorder();

    public static StatRecorder getInstance() {
        return INSTANCE;
    }

    public void record(String key, String value) {
        BillingConfigProvider provider = BillingSdk.getInstance().getProvider();
        UsageCallback callback = provider == null ? null : provider.getUsageCallback();
        if (callback != null) {
            callback.record(key, value);
        }
    }
}
