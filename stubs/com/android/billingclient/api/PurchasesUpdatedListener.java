package com.android.billingclient.api;

// Stand-in for the Google Play Billing client 1.x (not served): hears the end of a purchase flow.

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
