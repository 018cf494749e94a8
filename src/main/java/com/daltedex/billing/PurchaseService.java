package com.daltedex.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.SkuDetailsResponseListener;
import com.daltedex.billing.bean.BiPurchaseResult;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.billing.purchase.BillingListener;
import com.daltedex.billing.purchase.BillingWrapper;
import com.daltedex.billing.purchase.PurchaseManager;
import com.daltedex.billing.purchase.callback.ConsumeListener;
import com.daltedex.billing.purchase.listener.PurchaseListener;
import com.daltedex.billing.purchase.listener.PurchaseQueryListener;
import com.daltedex.billing.purchase.listener.PurchaseStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The billing SDK's facade for the app. It owns the BillingWrapper (connection, purchase flows,
 * queries) and starts PurchaseManager (the upload of paid purchases as records), and passes their
 * results to the app's listeners.
 */
public class PurchaseService implements BillingListener {
    private static volatile PurchaseService instance;

    private final BillingWrapper wrapper;
    private volatile PurchaseStateListener stateListener;
    private volatile PurchaseQueryListener ownedPurchasesListener;
    private final List<PurchaseQueryListener> queryListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<PurchaseListener>> purchaseListeners = new ConcurrentHashMap<>();

    private PurchaseService(Context context) {
        wrapper = new BillingWrapper(context, context.getPackageName(), this);
    }

    /**
     * Starts the service and connects to the billing client. Each call starts a new service over
     * the same caches, as a restart does, and replays what they hold. A null config takes the
     * defaults. The public key is the store's licence key; no job of this SDK reads it.
     */
    public static void init(Context context, String publicKey, BillingConfig config, BillingConfigProvider provider) {
        Context appContext = context.getApplicationContext();
        BillingSdk.getInstance().init(config, provider);
        PurchaseManager.getInstance().init(appContext);
        instance = new PurchaseService(appContext);
    }

    /** Null before init. */
    public static PurchaseService getInstance() {
        return instance;
    }

    public void setPurchaseStateListener(PurchaseStateListener listener) {
        this.stateListener = listener;
    }

    /** Hears every owned purchase query, as the listeners added with addPurchaseQueryListener do. */
    public void setOwnedPurchasesListener(PurchaseQueryListener listener) {
        this.ownedPurchasesListener = listener;
    }

    public void addPurchaseQueryListener(PurchaseQueryListener listener) {
        queryListeners.add(listener);
    }

    /**
     * Queries the owned purchases. On code 0 the registered listeners hear the result, then this
     * listener; on any other code none of them is called.
     */
    public void queryPurchases(PurchaseQueryListener listener) {
        wrapper.queryInventory(listener == null ? null
                : (responseCode, purchases) -> listener.onQueryFinished(responseCode, new ArrayList<>(purchases)));
    }

    public void addListener(String sku, PurchaseListener listener) {
        List<PurchaseListener> listeners = purchaseListeners.get(sku);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            purchaseListeners.put(sku, listeners);
        }
        listeners.add(listener);
    }

    public void removeListener(String sku, PurchaseListener listener) {
        List<PurchaseListener> listeners = purchaseListeners.get(sku);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Launches the purchase flow of a SKU of the given type ("subs" or "inapp"); the SKU's listeners hear the end. */
    public void purchase(Activity activity, String sku, String type) {
        wrapper.launchPurchase(activity, sku, null, type);
    }

    public void consumePurchase(String purchaseToken, ConsumeListener listener) {
        wrapper.consumePurchase(purchaseToken, (responseCode, token) -> listener.onConsumeResult(responseCode, token));
    }

    /** Queries the details of SKUs of one type; they are cached for purchase records too. */
    public void querySkuDetails(String type, List<String> skus, SkuDetailsResponseListener listener) {
        wrapper.querySkuDetails(type, skus, listener);
    }

    /** Once connected, the owned purchases are queried for the registered listeners. */
    @Override
    public void onSetupFinished(int responseCode) {
        PurchaseStateListener listener = stateListener;
        if (listener != null) {
            listener.onSetupFinished(responseCode);
        }
        if (responseCode == 0) {
            wrapper.queryInventory(null);
        }
    }

    @Override
    public void onPurchaseSucceeded(String sku, List<BiPurchaseResult> purchases) {
        for (PurchaseListener listener : listenersOf(sku)) {
            listener.onPurchasesSuccess(sku, new ArrayList<PurchaseInfo>(purchases));
        }
    }

    @Override
    public void onPurchaseFailed(int responseCode, String sku, boolean timeout) {
        for (PurchaseListener listener : listenersOf(sku)) {
            listener.onPurchaseFailed(responseCode, sku, timeout);
        }
    }

    @Override
    public void onInventoryQueried(int responseCode, List<BiPurchaseResult> purchases) {
        PurchaseQueryListener owned = ownedPurchasesListener;
        if (owned != null) {
            owned.onQueryFinished(responseCode, new ArrayList<>(purchases));
        }
        for (PurchaseQueryListener listener : queryListeners) {
            listener.onQueryFinished(responseCode, new ArrayList<>(purchases));
        }
    }

    private List<PurchaseListener> listenersOf(String sku) {
        List<PurchaseListener> listeners = sku == null ? null : purchaseListeners.get(sku);
        return listeners == null ? new ArrayList<>() : listeners;
    }
}
