package com.daltedex.billing.purchase.listener;

import com.daltedex.billing.bean.BiPurchaseResult;

import java.util.List;

/**
 * Hears the result of one owned purchase query.
 */
public interface InventoryCallback {
    void onInventoryQueried(int responseCode, List<BiPurchaseResult> purchases);
}
