package com.daltedex.billing.purchase;

/**
 * Holds the PurchaseManager singleton, created on first use.
 */
class PurchaseManagerHolder {
    static final PurchaseManager INSTANCE = new PurchaseManager((byte) 0);
}
