package com.daltedex.billing.bean;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase from the billing client, as the SDK's internals hand it to the app's listeners.
 */
public class BiPurchaseResult extends PurchaseInfo {

    public BiPurchaseResult(Purchase purchase) {
        super(purchase.getSku(), purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getPurchaseTime(),
                purchaseState(purchase.getOriginalJson()));
    }

    private static int purchaseState(String json) {
        try {
            return new JSONObject(json).optInt("purchaseState");
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }
}
