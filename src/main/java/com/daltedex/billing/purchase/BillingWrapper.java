/*
 * Wraps a Play BillingClient so that purchase launches, SKU detail queries, consumes and inventory
 * queries can be requested before the client is connected. Each request becomes a BillingCallback
 * task and goes to executeWhenConnected. That method runs the task at once when connectionState is
 * 2, parks it in pendingCallbacks while a connection attempt is in progress (state 1), and
 * otherwise starts a connection with the task as its callback. The constructor builds the client
 * with a PurchasesUpdateHandler and connects straight away with ConnectSetupListener. Results
 * reach the app through the BillingListener passed in, and pendingCallbacks is guarded by lock.
 */
package com.daltedex.billing.purchase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.bean.BiPurchaseResult;
import com.daltedex.billing.purchase.listener.InventoryCallback;
import com.daltedex.billing.stat.StatRecorder;
import com.daltedex.billing.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BillingWrapper {
    // Debug tag, for logging
    static final String TAG;
    /**
     * SKU of the purchase in progress. It is reset to an empty string when a launch fails or an
     * update is handled, and it is the fallback when a purchase update names no SKU.
     */
    String currentSku;
    /**
     * Time in millis when the purchase flow was launched, or 0 when none is running;
     * PurchasesUpdateHandler measures its 300 ms window from this value.
     */
    long purchaseStartTime;

    BillingClient billingClient;
    List<BillingCallback> pendingCallbacks;

    String sourceId;
    Context context;
    BillingListener listener;
    BroadcastReceiver queryReceiver;
    /**
     * 0 means not connected, 1 means a connection attempt is in progress, and 2 means connected,
     * as read by isConnected.
     */
    int connectionState;
    /**
     * Starts at -1 and is the value reported to onSetupFinished.
     */
    int pendingResponseCode;
    /**
     * Copy of the global purchaseCounter taken at this wrapper's last launch; purchase updates are
     * handled only while the two are equal.
     */
    int purchaseId;
    final Object lock;
    private PurchasesUpdatedListener purchasesListener;


    /**
     * Shared by all wrapper instances, so the most recent launch across every instance decides
     * which wrapper handles updates.
     */
    static int purchaseCounter;

    static {
        TAG = "BillingWrapper";
        purchaseCounter = 0;
    }

    public BillingWrapper(Context context, String sourceId, BillingListener listener) {
        this.connectionState = 0;
        this.pendingResponseCode = -1;
        this.purchaseId = 0;
        this.lock = new Object();
        this.purchasesListener = new PurchasesUpdateHandler(this);


        this.context = context;
        this.sourceId = sourceId;
        this.listener = listener;
        this.billingClient = BillingClient.newBuilder(this.context).setListener(this.purchasesListener).build();

        LogUtil.debug(TAG, "Starting setup.");
        this.connect(new ConnectSetupListener(this));
    }

    public final void launchPurchase(Activity activity, String productId, ArrayList<String> oldSkus, String type) {
        StatRecorder.getInstance().record("Purchase_Clicked", productId);
        // The pre-increment makes the first launch 1 and keeps purchaseId equal to the counter
        // until another launch, on this or any other wrapper, bumps it.
        purchaseId = ++purchaseCounter;

        // The type is stored so that pending purchases of this product can later be sorted into
        // the inapp or subs sets.
        PurchaseManager.getInstance().saveSkuType(productId, type);

        // 输入Type为inapp消耗消耗品，输入Type为subs代表订阅
        this.currentSku = productId;
        this.executeWhenConnected(new PurchaseFlowTask(this, productId, type, oldSkus, activity));
    }


    public final void querySkuDetails(String type, List<String> skus, SkuDetailsResponseListener listener) {
        this.querySkuDetailsInternal(type, skus, listener, false, false);
    }

    /**
     * Both flags are passed unchanged to SkuDetailsQueryTask; the public overload passes false for
     * each.
     */
    final void querySkuDetailsInternal(String type, List<String> skus, SkuDetailsResponseListener listener, boolean aboolean1, boolean aboolean2) {
        this.executeWhenConnected(new SkuDetailsQueryTask(this, skus, type, aboolean1, aboolean2, listener));
    }

    public final void consumePurchase(String purchaseToken, ConsumeResponseListener listener) {
        this.executeWhenConnected(new ConsumeTask(this, purchaseToken, listener));
    }

    public final void queryInventory(InventoryCallback queryCallback) {
        this.executeWhenConnected(new InventoryQueryTask(this, queryCallback));
    }


    public final boolean areSubscriptionsSupported2() {
        // Response code 0 is BillingClient OK; any other code is logged and reported as
        // unsupported.
        int responseCode = this.billingClient.isFeatureSupported("subscriptions");
        if (responseCode != 0) {
            LogUtil.error(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }

        return responseCode == 0;
    }

    private void connect(BillingCallback callback) {
        // A second connect while one is in progress is ignored. executeWhenConnected queues tasks
        // instead of calling here in that state.
        if (this.connectionState == 1) {
            return;
        }

        this.connectionState = 1;

        try {
            // Start setup. This is asynchronous and the specified listener will be called
            // once setup completes.
            this.billingClient.startConnection(new ConnectionStateListener(this, callback));
        } catch (Exception e) {
            e.printStackTrace();
            // A failure thrown synchronously resets the state and drops the queued tasks before
            // the caller's task is told error 3.
            this.onConnectFailed();
            callback.onError(3);
        }
    }

    final void onConnectFailed() {
        LogUtil.error(TAG, "onConnectFailed");
        // Returning to 0 makes the next request start a fresh connect. Queued tasks are discarded
        // without being notified.
        this.connectionState = 0;
        synchronized (this.lock) {
            if (this.pendingCallbacks != null) {
                this.pendingCallbacks.clear();
            }
        }
    }

    private void executeWhenConnected(BillingCallback callback) {
        if (this.isConnected()) {
            callback.onReady();
        } else {
            // If we are in the middle of asynchronous setup, add this to the list of
            // callbacks that will be called when we're done.
            if (this.connectionState == 1) {
                synchronized (this.lock) {
                    if (this.pendingCallbacks == null) {
                        this.pendingCallbacks = new ArrayList<BillingCallback>();
                    }

                    this.pendingCallbacks.add(callback);
                }
            } else {
                // The task becomes the connection callback, so it runs or fails together with the
                // connection attempt.
                this.connect(callback);
            }

        }
    }

    public final boolean isConnected() {
        return this.connectionState == 2;
    }


    static boolean isEnabled() {
        return BillingSdk.getInstance().getConfig().isUploadEnabled();
    }

    final void handleInventoryResult(int responseCode, List purchases, InventoryCallback queryCallback) {
        // Only a successful query with a client is converted and delivered; otherwise neither the
        // listener nor the callback is invoked.
        if (this.billingClient != null && responseCode == 0) {
            LogUtil.debug(TAG, "Query inventory was successful.");
            // The listener and the callback both receive this same converted list.
            List<BiPurchaseResult> results = BillingErrorCodes.convert(purchases, this.sourceId, true);
            if (this.listener != null) {
                this.listener.onInventoryQueried(responseCode, results);
            }
            if (queryCallback != null) {
                queryCallback.onInventoryQueried(responseCode, results);
            }
            return;
        }
        LogUtil.error(TAG, "Billing client was null or result code (" + responseCode + ") was bad - quitting");
    }
}
