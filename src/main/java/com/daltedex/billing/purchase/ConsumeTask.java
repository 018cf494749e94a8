/*
 * Deferred consume request: once the connection is ready it asks the billing client to consume the
 * token asynchronously. If connecting fails, it reports that failure code for the token to the
 * listener itself.
 */
package com.daltedex.billing.purchase;

import com.android.billingclient.api.ConsumeResponseListener;

/**
 * Consumes a purchase by its token once connected.
 */
class ConsumeTask implements BillingCallback {
    private final BillingWrapper owner;
    private final String purchaseToken;
    private final ConsumeResponseListener listener;

    ConsumeTask(BillingWrapper owner, String purchaseToken, ConsumeResponseListener listener) {
        this.owner = owner;
        this.purchaseToken = purchaseToken;
        this.listener = listener;
    }

    @Override
    public void onReady() {
        owner.billingClient.consumeAsync(purchaseToken, listener);
    }

    @Override
    public void onError(int responseCode) {
        // The listener may be null, and a failed connection then goes unreported.
        if (listener != null) {
            listener.onConsumeResponse(responseCode, purchaseToken);
        }
    }
}
