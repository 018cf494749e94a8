package com.daltedex.tark.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.tark.privacy.region.PrivacyCountryRegions;

import java.util.Arrays;
import java.util.Locale;

/**
 * The user's privacy choices (usage statistics, personalized ads; both on until switched off),
 * the privacy region, and the record of privacy events, kept in shared preferences.
 */
public final class PrivacyPolicyHelper {
    /** The EEA's countries (ISO 3166 codes, sorted). */
    private static final String[] EEA_COUNTRIES = {"at", "be", "bg", "cy", "cz", "de", "dk", "ee", "es", "fi", "fr",
            "gb", "gr", "hr", "hu", "ie", "is", "it", "li", "lt", "lu", "lv", "mt", "nl", "no", "pl", "pt", "ro", "se",
            "si", "sk"};

    private final Context context;
    private final SharedPreferences prefs;

    private PrivacyPolicyHelper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("privacy_policy", Context.MODE_PRIVATE);
    }

    /** A light view of the app's stored choices: every instance reads and writes the same preferences. */
    public static PrivacyPolicyHelper getInst(Context context) {
        return new PrivacyPolicyHelper(context.getApplicationContext());
    }

    public boolean isUsageCollectEnabled() {
        return prefs.getBoolean("usage_collect_enabled", true);
    }

    public void setUsageCollectEnabled(boolean enabled) {
        prefs.edit().putBoolean("usage_collect_enabled", enabled).apply();
    }

    public boolean isSubscribeAdvertisementEnabled() {
        return prefs.getBoolean("subscribe_advertisement_enabled", true);
    }

    public void setSubscribeAdvertisementEnabled(boolean enabled) {
        prefs.edit().putBoolean("subscribe_advertisement_enabled", enabled).apply();
    }

    /** Where users write to have their data erased. */
    public String getFeedBackEmailAddress() {
        return context.getString(R.string.privacy_feedback_email);
    }

    /** Records the latest value of an event under its key, in the category's own store (e.g. "usage_gdpr"). */
    public void recordUsage(String category, String key, String value) {
        context.getSharedPreferences(category, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** The id of the PrivacyCountryRegions of the SIM's country, else of the locale's. */
    public String getCurrentCountryRegions() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getSimCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        country = country.toLowerCase(Locale.US);
        if (country.equals("cn")) {
            return PrivacyCountryRegions.CN.getId();
        }
        if (country.equals("us")) {
            return PrivacyCountryRegions.US.getId();
        }
        return Arrays.binarySearch(EEA_COUNTRIES, country) >= 0 ? PrivacyCountryRegions.EEA.getId() : PrivacyCountryRegions.OTHER.getId();
    }
}
