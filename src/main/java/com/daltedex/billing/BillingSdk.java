/*
 * Holds, for the whole process, the config and provider given at init, in volatile fields so other
 * threads see the latest values. Before init the config is the defaults and the provider is null.
 */
package com.daltedex.billing;

/**
 * Holds what PurchaseService.init was given, for the SDK's internals.
 */
public class BillingSdk {
    private static final BillingSdk INSTANCE = new BillingSdk();
    private volatile BillingConfig config = new BillingConfig();
    private volatile BillingConfigProvider provider;

    public static BillingSdk getInstance() {
        return INSTANCE;
    }

    void init(BillingConfig config, BillingConfigProvider provider) {
        // A null config falls back to the defaults, so getConfig never returns null.
        this.config = config == null ? new BillingConfig() : config;
        this.provider = provider;
    }

    public BillingConfig getConfig() {
        return config;
    }

    public BillingConfigProvider getProvider() {
        return provider;
    }
}
