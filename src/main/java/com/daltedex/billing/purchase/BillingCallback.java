package com.daltedex.billing.purchase;

/**
 * A call to the billing client that runs once the client is connected, or hears why it could not.
 */
interface BillingCallback {
    void onReady();

    void onError(int responseCode);
}
