/*
 * Persists SKU details as JSON in a SharedPrefs store named "bi_sku_detail", keyed by product id.
 * PurchaseManager reads them back to check whether a detail is still fresh.
 */
package com.daltedex.billing.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.billing.bean.BiSkuDetail;
import com.daltedex.billing.util.JsonUtil;
import com.calvidor.workouts.refactoring.data.local.prefs.SharedPrefs;

import java.io.IOException;

class SkuDetailCache {
    private SharedPrefs store;

    public SkuDetailCache(Context context) {
        store = new SharedPrefs(context, "bi_sku_detail");
    }

    public final void put(BiSkuDetail skuDetail) {
        // Details without a product id are skipped because the id is the storage key.
        if (skuDetail != null && !TextUtils.isEmpty(skuDetail.getProductId())) {
            try {
                // Stamping here makes the stored update time the moment of saving.
                skuDetail.setUpdateTime(System.currentTimeMillis());
                store.putString(skuDetail.getProductId(), JsonUtil.toJson(skuDetail));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final BiSkuDetail get(String productId) {
        String skuDetailJson = store.getString(productId, "");
        // Any parse failure returns null, which callers treat the same as having no cached detail.
        if (skuDetailJson != null) {
            try {
                return JsonUtil.fromJson(skuDetailJson, BiSkuDetail.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

}
