package com.daltedex.billing;

import com.daltedex.billing.usage.UsageCallback;

/**
 * What the app hands the billing SDK at init: the token and server address for the upload of
 * purchase records, and the callback that records the SDK's usage events.
 */
public interface BillingConfigProvider {
    String getToken();

    String getServerAddress();

    UsageCallback getUsageCallback();
}
