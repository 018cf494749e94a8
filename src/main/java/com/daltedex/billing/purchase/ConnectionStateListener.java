package com.daltedex.billing.purchase;

import com.android.billingclient.api.BillingClientStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears the end of a connection attempt. Connected, it runs the callback that started it and then
 * the calls queued meanwhile; failed, it drops the queue and tells the callback the code.
 */
class ConnectionStateListener implements BillingClientStateListener {
    private final BillingWrapper owner;
    private final BillingCallback callback;

    ConnectionStateListener(BillingWrapper owner, BillingCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onBillingSetupFinished(int responseCode) {
        owner.pendingResponseCode = responseCode;
        if (responseCode != 0) {
            owner.onConnectFailed();
            callback.onError(responseCode);
            return;
        }
        owner.connectionState = 2;
        callback.onReady();

        List<BillingCallback> queued = new ArrayList<>();
        synchronized (owner.lock) {
            if (owner.pendingCallbacks != null) {
                queued.addAll(owner.pendingCallbacks);
                owner.pendingCallbacks.clear();
            }
        }
        for (BillingCallback pending : queued) {
            pending.onReady();
        }
    }

    /** The next call connects again. */
    @Override
    public void onBillingServiceDisconnected() {
        owner.connectionState = 0;
    }
}
