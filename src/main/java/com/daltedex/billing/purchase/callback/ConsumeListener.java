package com.daltedex.billing.purchase.callback;

/**
 * Hears the result of consuming a purchase: code 0 when consumed.
 */
public interface ConsumeListener {
    void onConsumeResult(int responseCode, String purchaseToken);
}
