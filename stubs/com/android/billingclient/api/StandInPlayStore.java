package com.android.billingclient.api;

// Stand-in for the Play Store behind the billing client: knows no products or purchases until a test's own call adds them.

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The store's state, in memory. Only a test's own call may add a product or pay the next flow of
 * a SKU; everything else answers as a store where nothing was bought.
 */
public final class StandInPlayStore {
    static volatile int setupResponse;
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final Set<String> paySkus = new HashSet<>();
    /** Owned purchases by SKU type. */
    private static final Map<Purchase, String> owned = new LinkedHashMap<>();
    private static int orderCount;

    private StandInPlayStore() {
    }

    /** Forgets products, purchases and settings. */
    public static synchronized void reset() {
        setupResponse = 0;
        products.clear();
        paySkus.clear();
        owned.clear();
    }

    /** The code the connections finish with from now on, those under way too (0 connects). */
    public static void setSetupResponse(int code) {
        setupResponse = code;
    }

    public static synchronized void addProduct(String sku, String type, long priceMicros, String currency) {
        try {
            JSONObject json = new JSONObject().put("productId", sku).put("type", type)
                    .put("price", currency + " " + priceMicros / 1e6).put("price_amount_micros", priceMicros)
                    .put("price_currency_code", currency);
            products.put(sku, new SkuDetails(json.toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next purchase flow for this SKU ends paid. */
    public static synchronized void payNextFlow(String sku) {
        paySkus.add(sku);
    }

    static synchronized Purchase pay(String sku, String type, String packageName) {
        if (!paySkus.remove(sku)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA.0000-" + (++orderCount))
                    .put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("autoRenewing", "subs".equals(type));
            Purchase purchase = new Purchase(json.toString(), "");
            owned.put(purchase, type);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<SkuDetails> details(String type, List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails details = products.get(sku);
            if (details != null && details.getType().equals(type)) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> found = new ArrayList<>();
        for (Map.Entry<Purchase, String> entry : owned.entrySet()) {
            if (entry.getValue().equals(type)) {
                found.add(entry.getKey());
            }
        }
        return found;
    }

    static synchronized boolean consume(String purchaseToken) {
        return owned.keySet().removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
    }
}
