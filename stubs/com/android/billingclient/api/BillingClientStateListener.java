package com.android.billingclient.api;

// Stand-in for the Google Play Billing client 1.x (not served): hears the end of a connection attempt.

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
