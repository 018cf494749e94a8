/*
 * Runs once the wrapper's connection is ready, and queries the given SKUs of one type
 * asynchronously. In the response lambda it caches the details, then optionally activates waiting
 * purchases, then calls finish. A connection failure skips straight to finish, so every run ends
 * in finish exactly once.
 */
package com.daltedex.billing.purchase;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.daltedex.billing.QueryBroadcaster;
import com.daltedex.billing.bean.BiSkuDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries SKU details once connected. Details that come back are cached with their time; with
 * activateWaiting, purchases waiting for them are submitted; a query the broadcast asked for
 * clears the pending mark. The caller's listener, if any, hears the result last.
 */
class SkuDetailsQueryTask implements BillingCallback {
    private final BillingWrapper owner;
    private final List<String> skus;
    private final String type;
    private final boolean activateWaiting;
    private final boolean fromBroadcast;
    private final SkuDetailsResponseListener listener;

    SkuDetailsQueryTask(BillingWrapper owner, List<String> skus, String type, boolean activateWaiting,
                        boolean fromBroadcast, SkuDetailsResponseListener listener) {
        this.owner = owner;
        this.skus = skus;
        this.type = type;
        this.activateWaiting = activateWaiting;
        this.fromBroadcast = fromBroadcast;
        this.listener = listener;
    }

    @Override
    public void onReady() {
        // The skus list and type go to the params as given; QueryDetailReceiver passes "inapp" or
        // "subs" here.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build();
        owner.billingClient.querySkuDetailsAsync(params, (responseCode, skuDetailsList) -> {
            // A nonzero code or a null list skips caching and activation but still reaches finish,
            // so the listener gets the raw code and list.
            if (responseCode == 0 && skuDetailsList != null) {
                List<BiSkuDetail> details = new ArrayList<>();
                for (SkuDetails skuDetails : skuDetailsList) {
                    BiSkuDetail detail = new BiSkuDetail();
                    detail.copyFrom(skuDetails);
                    details.add(detail);
                }
                // The cache is updated before waiting purchases are activated, and both happen
                // before the listener hears the result.
                PurchaseManager.getInstance().updateSkuDetails(details);
                if (activateWaiting) {
                    PurchaseManager.getInstance().activeWaitingSkuDetails(details);
                }
            }
            finish(responseCode, skuDetailsList);
        });
    }

    @Override
    public void onError(int responseCode) {
        // A connection failure still goes through finish, so a broadcast-started query clears its
        // pending mark even though it never ran.
        finish(responseCode, null);
    }

    private void finish(int responseCode, List<SkuDetails> skuDetailsList) {
        // Only broadcast-driven queries touch the shared pending flag; queries started through the
        // wrapper with fromBroadcast false leave it alone.
        if (fromBroadcast) {
            QueryBroadcaster.setQueryPending(false);
        }
        if (listener != null) {
            listener.onSkuDetailsResponse(responseCode, skuDetailsList);
        }
    }
}
