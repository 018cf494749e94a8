package com.calvidor.workouts.refactoring.timer;

import com.daltedex.billing.bean.PurchaseInfo;

import java.util.List;

/**
 * Premium level from the owned purchases: 1 for the yearly subscription, 2 for the quarterly one,
 * 0 for none. The first subscription in the list decides.
 */
public class SubscriptionTier {
    static final String YEARLY_SKU = "yearly_premium_ad_free";
    static final String QUARTERLY_SKU = "3months_premium_ad_free";

    public static int getSubscriptionLevel(List<PurchaseInfo> purchases) {
        if (purchases == null) {
            return 0;
        }
        for (PurchaseInfo purchase : purchases) {
            if (YEARLY_SKU.equals(purchase.getSku())) {
                return 1;
            }
            if (QUARTERLY_SKU.equals(purchase.getSku())) {
                return 2;
            }
        }
        return 0;
    }
}
