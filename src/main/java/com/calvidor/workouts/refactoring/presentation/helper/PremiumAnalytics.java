/*
 * Reports the user's premium status to usage analytics after asking the billing service for the
 * current purchases. The asynchronous callback builds an event map holding the source. When the
 * query succeeds, it also compares the locally stored premium flag with whether the yearly ad-free
 * SKU appears among the returned purchases. The map is logged as JSON and recorded under the given
 * event name whether or not the query succeeded.
 */
package com.calvidor.workouts.refactoring.presentation.helper;

import android.text.TextUtils;

import com.daltedex.billing.PurchaseService;
import com.daltedex.billing.purchase.listener.PurchaseQueryListener;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonTools;
import com.calvidor.workouts.AppStateManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PremiumAnalytics {

    public static void reportVipState(String source) {
        reportPurchaseState(source, "premium_state_show_ad");
    }

    public static void reportPurchaseState(final String source, final String eventName) {
        PurchaseService.getInstance().queryPurchases(new PurchaseQueryListener() {
            @Override
            public void onQueryFinished(int billingResult, List<PurchaseInfo> purchaseInfoList) {
                Map<String, Object> values = new HashMap<>();
                values.put("source", source);
                // Only result code 0 adds the comparison fields; with any other code the event
                // carries just the source.
                if (billingResult == 0) {
                    boolean localPremium = AppStateManager.getInstance().isPremium();
                    boolean latestPremium = false;
                    if (purchaseInfoList != null) {
                        for (PurchaseInfo purchaseInfo : purchaseInfoList) {
                            // The first purchase with this SKU wins: its order details go into the
                            // event and the loop stops.
                            if (TextUtils.equals(purchaseInfo.getSku(), "yearly_premium_ad_free")) {
                                latestPremium = true;

                                values.put("sku", purchaseInfo.getSku());
                                values.put("order_id", purchaseInfo.getOrderId());
                                values.put("purchase_time", purchaseInfo.getPurchaseTime());
                                values.put("purchase_state", purchaseInfo.getPurchaseState());
                                break;
                            }
                        }
                    }
                    values.put("vip_local", localPremium);
                    values.put("vip_latest", latestPremium);
                    // Example: local premium true but no matching purchase returned gives
                    // vip_local true, vip_latest false and vip_equal false.
                    values.put("vip_equal", localPremium == latestPremium);
                    bbase.logv("vip_tag", "ma_show: query done, latest premium is " + latestPremium + " ,local premium is " + localPremium);
                }
                // A JSON build failure only skips the log line; the event below is recorded
                // regardless.
                try {
                    String s = JsonTools.buildJsonStr(values);
                    bbase.logv("vip_tag", "ma_show: query done, , purchase info: " + s);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bbase.usage().record(eventName, values);
            }
        });
    }

}
