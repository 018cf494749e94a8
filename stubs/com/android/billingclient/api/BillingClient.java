package com.android.billingclient.api;

// Stand-in for the Google Play Billing client 1.x (not served): answers from StandInPlayStore, unpaid unless a test's own call pays.

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * The client the app talks to. Answers arrive on the main thread, as the library's do. Response
 * codes: 0 OK, 1 user canceled, -2 feature not supported, 8 item not owned.
 */
public class BillingClient {
    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(StandInPlayStore.setupResponse));
    }

    public int isFeatureSupported(String feature) {
        return "subscriptions".equals(feature) ? 0 : -2;
    }

    /** The flow ends unpaid (user canceled) unless a test asked StandInPlayStore to pay it. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = StandInPlayStore.pay(params.getSku(), params.getSkuType(), context.getPackageName());
        main.post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(1, null);
            } else {
                listener.onPurchasesUpdated(0, Collections.singletonList(purchase));
            }
        });
        return 0;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        java.util.List<SkuDetails> found = StandInPlayStore.details(params.getSkuType(), params.getSkusList());
        main.post(() -> responseListener.onSkuDetailsResponse(0, found));
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener responseListener) {
        int code = StandInPlayStore.consume(purchaseToken) ? 0 : 8;
        main.post(() -> responseListener.onConsumeResponse(code, purchaseToken));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(0, StandInPlayStore.owned(skuType));
    }
}
