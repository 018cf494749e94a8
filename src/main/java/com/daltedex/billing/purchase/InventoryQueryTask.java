/*
 * Queued as a BillingCallback until the client connects, it merges the owned in-app and
 * subscription purchases into one list. It hands that list, with a single response code, to the
 * wrapper's handleInventoryResult, which also receives connection failures.
 */
package com.daltedex.billing.purchase;

import com.android.billingclient.api.Purchase;
import com.daltedex.billing.purchase.listener.InventoryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the owned purchases once connected: in-app ones, and subscriptions where the store
 * supports them.
 */
class InventoryQueryTask implements BillingCallback {
    private final BillingWrapper owner;
    private final InventoryCallback callback;

    InventoryQueryTask(BillingWrapper owner, InventoryCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onReady() {
        List<Purchase> purchases = new ArrayList<>();
        // queryPurchases returns its result directly, so the query runs on whichever thread calls
        // onReady.
        Purchase.PurchasesResult result = owner.billingClient.queryPurchases("inapp");
        int responseCode = result.getResponseCode();
        if (result.getPurchasesList() != null) {
            purchases.addAll(result.getPurchasesList());
        }
        // Subscriptions are queried only after a successful in-app query, and their code then
        // replaces the in-app one. An in-app success followed by a subscription error therefore
        // reports the error with the in-app purchases still in the list.
        if (responseCode == 0 && owner.areSubscriptionsSupported2()) {
            Purchase.PurchasesResult subs = owner.billingClient.queryPurchases("subs");
            responseCode = subs.getResponseCode();
            if (subs.getPurchasesList() != null) {
                purchases.addAll(subs.getPurchasesList());
            }
        }
        owner.handleInventoryResult(responseCode, purchases, callback);
    }

    @Override
    public void onError(int responseCode) {
        // No query ran, so null is passed rather than an empty list.
        owner.handleInventoryResult(responseCode, null, callback);
    }
}
