package com.android.billingclient.api;

// Stand-in for the Google Play Billing client 1.x (not served): a purchase read from its JSON.

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    /**
     * The signature argument is dropped in this stub, which has no getSignature, unlike the
     * library's Purchase, which keeps it and returns it.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final java.util.List<Purchase> purchases;

        PurchasesResult(int responseCode, java.util.List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public java.util.List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
