package com.daltedex.billing.bean;

import android.text.TextUtils;

/**
 * What is uploaded to the billing server: a purchase merged with its SKU detail, and how often its
 * upload has failed.
 */
public class BiPurchaseRecord {
    /** Failed upload rounds after which a record is dropped. */
    static final int MAX_TRY_TIMES = 3;

    String orderId;
    String productId;
    String purchaseToken;
    String packageName;
    long purchaseTime;
    String mcc;
    String skuType;
    String price;
    long priceAmountMicros;
    String priceCurrencyCode;
    int tryTimes;
    long cacheTime;

    public void copyFrom(BiPurchase purchase) {
        this.orderId = purchase.orderId;
        this.productId = purchase.productId;
        this.purchaseToken = purchase.purchaseToken;
        this.packageName = purchase.packageName;
        this.purchaseTime = purchase.purchaseTime;
        this.mcc = purchase.mcc;
    }

    public void copyFrom(BiSkuDetail skuDetail) {
        this.skuType = skuDetail.type;
        this.price = skuDetail.price;
        this.priceAmountMicros = skuDetail.priceAmountMicros;
        this.priceCurrencyCode = skuDetail.priceCurrencyCode;
    }

    public String getOrderId() {
        return orderId;
    }

    /** A record without an order id, or one whose uploads failed too often, is not sent again. */
    public boolean isValid() {
        return !TextUtils.isEmpty(orderId) && tryTimes < MAX_TRY_TIMES;
    }

    public void increaseTryTimes() {
        tryTimes++;
    }

    public int getTryTimes() {
        return tryTimes;
    }

    /** When the record was first cached; records cached before a restart are replayed. */
    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }
}
