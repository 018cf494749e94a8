/*
 * Holds billing state in a singleton that is created on first use. The state is the purchased SKU
 * ids, split into ad-free and subscription sets, the cached SKU details and the premium type.
 * loadPremiumType reads the premium type from SmSettings, and setPremiumType writes it back only
 * when the value changes. isPremium reads the in-memory value only, so it matches storage only
 * after loadPremiumType has run.
 */
package com.calvidor.workouts.billing;

import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.business.bbase;
import com.calvidor.workouts.refactoring.data.local.prefs.SmSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager {
    private static BillingManager instance;
    private List<SkuDetails> skuDetailsList;
    private Set<String> subscriptionSkus = new HashSet<>();
    private Set<String> adFreeSkus = new HashSet<>();
    private boolean skuChecked;

    private int premiumType;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    private BillingManager(){

    }

    /**
     * Rebuilds both sets from the list. The SKU "yearly_premium_ad_free" goes to adFreeSkus and
     * every other SKU goes to subscriptionSkus. A null list leaves both sets empty.
     */
    public void updateSkuIds(List<PurchaseInfo> skuList) {
        subscriptionSkus.clear();
        adFreeSkus.clear();
        Set<String> skus = new HashSet<>();
        skus.addAll(subscriptionSkus);
        if(skuList!= null) {
            for (PurchaseInfo info : skuList) {
                if(TextUtils.equals(info.getSku(),"yearly_premium_ad_free")){
                    adFreeSkus.add(info.getSku());
                }else{
                    subscriptionSkus.add(info.getSku());
                }
            }
        }
        // Because of ||, once skuChecked is true this method never sets it back to false.
        skuChecked = skuChecked || skus.equals(subscriptionSkus);
    }

    /**
     * Replaces an existing entry with the same SKU or appends a new one. The list therefore holds
     * at most one details object per SKU, in first-insertion order.
     */
    public void addSkuDetails(SkuDetails skuDetails) {
        if (skuDetailsList == null) {
            skuDetailsList = new ArrayList<>();
        }
        int index = -1;
        for (int i = 0; i < skuDetailsList.size(); i++) {
            if (android.text.TextUtils.equals(skuDetailsList.get(i).getSku(), skuDetails.getSku())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            skuDetailsList.set(index, skuDetails);
        } else {
            skuDetailsList.add(skuDetails);
        }
    }

    /**
     * Linear search by SKU id. A null id, an empty cache or no match returns null.
     */
    public SkuDetails getSkuDetails(String sku) {
        if (sku == null) {
            return null;
        }
        if (skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (sku.equals(skuDetails.getSku())) {
                    return skuDetails;
                }
            }
        }
        return null;
    }

    public boolean isPremium() {
        // Any positive type counts as premium. The stored default of 0 and any negative value do
        // not.
        return premiumType >0;
    }

    public int getPremiumType() {
        return premiumType;
    }

    public void loadPremiumType() {
        premiumType = SmSettings.getInstance().getInt("key_premium_type", 0);
        bbase.logv("vip_tag", "update premium state: " + premiumType);
    }

    public void setPremiumType(int premiumType) {
        bbase.logv("vip_tag", "setIsVip: " + premiumType);
        // The log is written on every call, but storage is written only when the value changes.
        if (this.premiumType != premiumType) {
            this.premiumType = premiumType;
            SmSettings.getInstance().putInt("key_premium_type", premiumType);
        }
    }
}
