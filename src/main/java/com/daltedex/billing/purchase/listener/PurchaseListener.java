package com.daltedex.billing.purchase.listener;

import com.daltedex.billing.bean.PurchaseInfo;

import java.util.List;

/**
 * Hears how the purchase flows of one SKU end.
 */
public interface PurchaseListener {
    void onPurchasesSuccess(String sku, List<PurchaseInfo> purchases);

    /** timeout: the flow ended more than 300 ms after it was launched, so the user saw it. */
    void onPurchaseFailed(int errorCode, String sku, boolean timeout);
}
