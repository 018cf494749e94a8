package com.daltedex.billing.net;

/**
 * Hears the end of one request to the billing server.
 */
public interface RequestCallback {
    void onSuccess();

    void onFailure(BiException exception);
}
