/*
 * Maps product ids to their billing type in a SharedPrefs store named "bi_sku_type".
 */
package com.daltedex.billing.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.calvidor.workouts.refactoring.data.local.prefs.SharedPrefs;

class SkuTypeCache {
    private SharedPrefs store;

    public SkuTypeCache(Context context) {
        store = new SharedPrefs(context, "bi_sku_type");
    }

    /**
     * The first argument is the key and the second the stored value; PurchaseManager.saveSkuType
     * passes the product id and then the type. Empty keys are ignored.
     */
    public final void saveType(String inventoryType, String productId) {
        if (TextUtils.isEmpty(inventoryType)) {
            return;
        }

        store.putString(inventoryType, productId);
    }

    /**
     * Any value other than a stored "subs", including a missing entry, reads as "inapp".
     */
    public final String getType(String inventoryType) {
        if (TextUtils.equals(store.getString(inventoryType, ""), "subs")) {
            return "subs";
        }
        return "inapp";
    }


}
