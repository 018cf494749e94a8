package com.android.billingclient.api;

// Stand-in for the Google Play Billing client 1.x (not served): hears a consume call.

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
