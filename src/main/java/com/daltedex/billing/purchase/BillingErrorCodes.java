package com.daltedex.billing.purchase;

import com.android.billingclient.api.Purchase;
import com.daltedex.billing.bean.BiPurchaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing client's response codes in words, and its purchases turned into the results the
 * app's listeners get.
 */
public class BillingErrorCodes {

    public static String getErrorMessage(int responseCode) {
        switch (responseCode) {
            case -2: return "Feature not supported";
            case -1: return "Service disconnected";
            case 0: return "OK";
            case 1: return "User canceled";
            case 2: return "Service unavailable";
            case 3: return "Billing unavailable";
            case 4: return "Item unavailable";
            case 5: return "Developer error";
            case 6: return "Error";
            case 7: return "Item already owned";
            case 8: return "Item not owned";
            default: return "Unknown error: " + responseCode;
        }
    }

    /**
     * A null list gives an empty one. The source id and the owned flag (true for an owned
     * purchase query, false for a purchase flow) name where the purchases come from; the results
     * carry the purchases alone.
     */
    static List<BiPurchaseResult> convert(List<Purchase> purchases, String sourceId, boolean owned) {
        List<BiPurchaseResult> results = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase != null) {
                    results.add(new BiPurchaseResult(purchase));
                }
            }
        }
        return results;
    }
}
