package com.daltedex.billing.purchase;

import com.daltedex.billing.bean.BiPurchaseResult;

import java.util.List;

/**
 * Hears what BillingWrapper reports: setup, purchase flows and owned purchase queries.
 */
public interface BillingListener {
    void onSetupFinished(int responseCode);

    void onPurchaseSucceeded(String sku, List<BiPurchaseResult> purchases);

    void onPurchaseFailed(int responseCode, String sku, boolean timeout);

    void onInventoryQueried(int responseCode, List<BiPurchaseResult> purchases);
}
