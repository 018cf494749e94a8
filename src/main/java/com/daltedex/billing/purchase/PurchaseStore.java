/*
 * Keyed storage of BiPurchase objects as Gson JSON strings in a private SharedPreferences file.
 * Saving under an order id that is already present replaces the earlier entry, and removal deletes
 * it by the same key. Writes use apply, so they return before the data reaches disk.
 */
package com.daltedex.billing.purchase;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.billing.bean.BiPurchase;
import com.daltedex.billing.util.JsonUtil;
import com.daltedex.billing.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Persists the purchases waiting for their SKU details, one JSON entry per order id in
 * "bi_purchase_store", so they survive a restart.
 */
class PurchaseStore {
    private final SharedPreferences prefs;

    PurchaseStore(Context context) {
        prefs = context.getSharedPreferences("bi_purchase_store", Context.MODE_PRIVATE);
    }

    /** Unreadable entries are skipped. */
    List<BiPurchase> loadPurchases() {
        List<BiPurchase> purchases = new ArrayList<>();
        // Every value is cast to String; a value of another type throws ClassCastException, a
        // RuntimeException, and is skipped like malformed JSON.
        for (Object json : prefs.getAll().values()) {
            try {
                BiPurchase purchase = JsonUtil.fromJson((String) json, BiPurchase.class);
                // An empty stored string parses to null and is dropped here rather than added.
                if (purchase != null) {
                    purchases.add(purchase);
                }
            } catch (RuntimeException e) {
                LogUtil.error("PurchaseStore", "skip stored purchase: " + e);
            }
        }
        return purchases;
    }

    void savePurchase(BiPurchase purchase) {
        try {
            // If serialization fails, the failure is only logged: the purchase stays unstored and
            // the caller gets no signal.
            prefs.edit().putString(purchase.getOrderId(), JsonUtil.toJson(purchase)).apply();
        } catch (IOException e) {
            LogUtil.error("PurchaseStore", "purchase not stored: " + e);
        }
    }

    void removePurchase(String orderId) {
        prefs.edit().remove(orderId).apply();
    }
}
