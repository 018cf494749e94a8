/*
 * Callback that runs when the initial billing connection is ready. It registers a receiver for the
 * "action_query_waiting_sku_detail" broadcast that QueryDetailTask sends, then reports setup
 * completion with the wrapper's pendingResponseCode.
 */
package com.daltedex.billing.purchase;

import android.content.IntentFilter;

import com.daltedex.billing.util.LogUtil;

class ConnectSetupListener implements BillingCallback {
    private BillingWrapper owner;

    ConnectSetupListener(BillingWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onReady() {
        if (owner.billingClient != null) {
            LogUtil.debug(BillingWrapper.TAG, "Setup successful. Querying inventory.");
            if (owner.context != null) {
                // The receiver is created once and reused, but it is registered again every time
                // onReady runs.
                if (owner.queryReceiver == null) {
                    owner.queryReceiver = new QueryDetailReceiver(owner);
                }

                IntentFilter filter = new IntentFilter("action_query_waiting_sku_detail");
                owner.context.registerReceiver(owner.queryReceiver, filter);
            }
            if (owner.listener != null) {
                owner.listener.onSetupFinished(owner.pendingResponseCode);
            }
        } else {
            LogUtil.debug(BillingWrapper.TAG, "Setup successful. But BillingClient is null.");
        }
    }

    /**
     * Connection errors are not reported to the listener from here.
     */
    @Override
    public final void onError(int responseCode) {
    }
}
