package com.daltedex.billing.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.billing.QueryBroadcaster;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Turns the SDK's query broadcast into SKU detail queries for the purchases waiting on them, one
 * per SKU type; the answers submit those purchases.
 */
class QueryDetailReceiver extends BroadcastReceiver {
    private final BillingWrapper owner;

    QueryDetailReceiver(BillingWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!QueryBroadcaster.isQueryPending()) {
            return;
        }
        Set<String> inAppIds = new HashSet<>();
        Set<String> subsIds = new HashSet<>();
        PurchaseManager.getInstance().collectProductIds(inAppIds, subsIds);
        if (!inAppIds.isEmpty()) {
            owner.querySkuDetailsInternal("inapp", new ArrayList<>(inAppIds), null, true, true);
        }
        if (!subsIds.isEmpty()) {
            owner.querySkuDetailsInternal("subs", new ArrayList<>(subsIds), null, true, true);
        }
    }
}
