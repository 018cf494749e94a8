package com.daltedex.billing.bean;

import com.android.billingclient.api.SkuDetails;

/**
 * A product's details as cached for purchase records, with the time they were cached.
 */
public class BiSkuDetail {
    /** Details older than this are stale and queried again. */
    static final long EXPIRE_MILLIS = 24 * 60 * 60 * 1000L;

    String productId;
    String type;
    String price;
    long priceAmountMicros;
    String priceCurrencyCode;
    long updateTime;

    public void copyFrom(SkuDetails details) {
        this.productId = details.getSku();
        this.type = details.getType();
        this.price = details.getPrice();
        this.priceAmountMicros = details.getPriceAmountMicros();
        this.priceCurrencyCode = details.getPriceCurrencyCode();
    }

    public String getProductId() {
        return productId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - updateTime > EXPIRE_MILLIS;
    }
}
