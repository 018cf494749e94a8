/*
 * Receives Play purchase updates for BillingWrapper and turns them into statistics events and
 * listener callbacks. When uploads are enabled, it also hands a new purchase record to
 * PurchaseManager. It reads and then clears the wrapper's currentSku and purchaseStartTime, so it
 * relies on PurchaseFlowTask having set them for the current launch.
 */
package com.daltedex.billing.purchase;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.daltedex.billing.bean.BiPurchase;
import com.daltedex.billing.stat.StatRecorder;
import com.daltedex.billing.util.DeviceUtil;

import java.util.List;

class PurchasesUpdateHandler implements PurchasesUpdatedListener {
    private BillingWrapper owner;

    PurchasesUpdateHandler(BillingWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Updates are handled only while this wrapper's purchaseId equals the global counter, that
        // is, while it made the latest launch. Both start at 0, so updates arriving before any
        // launch are handled too. Otherwise nothing happens, and currentSku is not reset either.
        if (!false && owner.purchaseId != BillingWrapper.purchaseCounter) {
        } else {
            String sku;
            boolean timeout = false;

            // responseCode为0，则表示成功
            if (responseCode == 0) {
                // 支付成功，记录purchase
                sku ="";
                // 如果有支付数据
                if (purchases != null && !purchases.isEmpty()) {
                    // Only the first purchase in the list is recorded and counted, but the
                    // listener still receives the converted full list.
                    Purchase purchase = purchases.get(0);
                    sku = purchase.getSku();

                    // 对于没有Json数据的purchase，不纳入商业的逻辑
                    if (BillingWrapper.isEnabled()
                            && purchase != null && !TextUtils.isEmpty(purchase.getOriginalJson())) {
                        BiPurchase biPurchase = new BiPurchase();
                        biPurchase.copyFrom(purchase);
                        biPurchase.setMcc(DeviceUtil.getMcc(owner.context));
                        PurchaseManager.getInstance().commitNewRecord(biPurchase);
                    }

                    StatRecorder.getInstance().record("Purchase_Success", sku);
                }

                if (owner.listener != null) {
                    // 回调里有sku则用它，否则用发起支付时的sku
                    if (TextUtils.isEmpty(sku)) {
                        sku = owner.currentSku;
                    }
                    owner.listener.onPurchaseSucceeded(sku,
                        BillingErrorCodes.convert(purchases, owner.sourceId, false));
                }
            } else {
                StatRecorder.getInstance().record("Purchase_Failed", owner.currentSku == null ? "" : owner.currentSku);

                if (owner.listener != null) {
                    // 未记录发起时间，或距发起已超过300毫秒时，timeout为true
                    if (owner.purchaseStartTime == 0
                        || System.currentTimeMillis() - owner.purchaseStartTime > 300L ) {
                        timeout = true;
                    }

                    owner.listener.onPurchaseFailed(responseCode, owner.currentSku, timeout);
                }
            }

            // Both branches end with this reset, so the next update cannot reuse this launch's SKU
            // or start time.
            owner.currentSku = "";
            owner.purchaseStartTime = 0;
        }
    }
}
