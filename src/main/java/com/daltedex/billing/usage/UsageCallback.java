package com.daltedex.billing.usage;

import java.util.Map;

/**
 * Records the SDK's usage events in the app's analytics; BillingConfigProvider hands it over.
 */
public interface UsageCallback {
    void record(String usageKey);

    void record(String usageKey, String value);

    void record(String name, Map attributes);
}
