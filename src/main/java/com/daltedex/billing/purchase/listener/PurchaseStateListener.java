package com.daltedex.billing.purchase.listener;

/**
 * Hears the end of the billing setup: code 0 when connected, else the failure code.
 */
public interface PurchaseStateListener {
    void onSetupFinished(int responseCode);
}
