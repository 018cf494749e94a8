package com.daltedex.billing.bean;

import com.android.billingclient.api.Purchase;

/**
 * A paid purchase on its way to the billing server; it may wait for its SKU detail first.
 */
public class BiPurchase {
    String orderId;
    String productId;
    String purchaseToken;
    String packageName;
    long purchaseTime;
    String mcc;

    public void copyFrom(Purchase purchase) {
        this.orderId = purchase.getOrderId();
        this.productId = purchase.getSku();
        this.purchaseToken = purchase.getPurchaseToken();
        this.packageName = purchase.getPackageName();
        this.purchaseTime = purchase.getPurchaseTime();
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }
}
