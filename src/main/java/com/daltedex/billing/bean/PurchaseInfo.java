/*
 * Immutable value holder for one purchase: the constructor sets each field once and the getters
 * return them unchanged. Only subclasses and this package can construct it, as BiPurchaseResult
 * does from a billing client purchase.
 */
package com.daltedex.billing.bean;

/**
 * One purchase as the app reads it.
 */
public class PurchaseInfo {
    private final String sku;
    private final String orderId;
    private final String purchaseToken;
    private final long purchaseTime;
    private final int purchaseState;

    /**
     * Values are stored as given, with no null checks, so a null order id or token reaches the
     * getters as null.
     */
    protected PurchaseInfo(String sku, String orderId, String purchaseToken, long purchaseTime, int purchaseState) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** 0 purchased, as the store's purchase JSON gives it. */
    public int getPurchaseState() {
        return purchaseState;
    }
}
