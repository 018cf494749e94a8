package com.android.billingclient.api;

// Stand-in for the Google Play Billing client 1.x (not served): hears a product details query.

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
