package com.daltedex.billing.purchase.listener;

import com.daltedex.billing.bean.PurchaseInfo;

import java.util.List;

/**
 * Hears the owned purchases from PurchaseService: code 0 and the purchases, or the error code.
 */
public interface PurchaseQueryListener {
    void onQueryFinished(int responseCode, List<PurchaseInfo> purchases);
}
