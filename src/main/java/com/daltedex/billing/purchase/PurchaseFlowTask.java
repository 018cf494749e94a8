/*
 * Task that BillingWrapper runs once the billing client is connected; it launches the Play
 * purchase flow for one SKU. It stamps the wrapper's purchaseStartTime and asks for SKU details
 * first when no valid ones are cached. If the launch fails, it resets the wrapper's currentSku and
 * start time and reports the failure to the listener.
 */
package com.daltedex.billing.purchase;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.daltedex.billing.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

class PurchaseFlowTask implements BillingCallback {
    private BillingWrapper owner;
    private String sku;
    private String type;
    private ArrayList oldSkus;
    private Activity activity;

    PurchaseFlowTask(BillingWrapper owner, String sku, String type, ArrayList oldSkus, Activity activity) {
        this.owner = owner;
        this.sku = sku;
        this.type = type;
        this.oldSkus = oldSkus;
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        // 记录发起支付的时间
        owner.purchaseStartTime = System.currentTimeMillis();

        // 本地没有有效的skuDetail时，在调起支付前先查询一次
        if (!PurchaseManager.getInstance().hasValidSkuDetail(this.sku)) {
            // The detail query is issued with no listener, and the launch below does not wait for
            // its result.
            List skuList = new ArrayList();
            skuList.add(this.sku);
            owner.querySkuDetailsInternal(this.type, skuList, null, true, false);
        }

        LogUtil.debug(BillingWrapper.TAG, "Launching in-app purchase flow. Replace old SKU? " + (this.oldSkus != null));

        // oldSkus may be null, which means no existing SKU is being replaced.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSku(this.sku).setType(this.type).setOldSkus(this.oldSkus).build();
        int responseCode = owner.billingClient.launchBillingFlow(this.activity, flowParams);

        LogUtil.debug(BillingWrapper.TAG, "initiatePurchaseFlow run: code " + responseCode);
        // 调起失败，重置currentSku值
        if (responseCode != 0) {
            owner.currentSku = "";
            // 重置发起时间
            owner.purchaseStartTime = 0;

            // Launch failures are reported with the real response code and with timeout set to
            // false.
            if (owner.listener != null) {
                owner.listener.onPurchaseFailed(responseCode, this.sku, false);
            }
        }
    }

    @Override
    public final void onError(int responseCode) {
        // If the connection fails, the failure is reported as code 3 whatever code arrived, and
        // purchaseStartTime is left unchanged.
        owner.currentSku = "";
        if (owner.listener != null) {
            owner.listener.onPurchaseFailed(3, this.sku, false);
        }
    }
}
