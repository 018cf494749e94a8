/*
 * Works out a numeric region code, first from the network operator's MCC and then from the device
 * locale. It caches the first answer in a static field for the life of the process. It also maps a
 * region code to a ServerRegion and builds campaign and CDN URLs from it, adding a scheme when the
 * address lacks one. It offers a connectivity check as well. Detection tables are sorted once at
 * class load so that binary search works.
 */
package com.daltedex.colibrow.sharekits.daltedex;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.tark.serverlocating.ServerRegion;

import java.util.Arrays;
import java.util.Locale;

/**
 * This class is used to get the region status and the region server addresses
 * for a specified region.
 */
public class RegionHelper {
    /**
     * Locale.CHINA.toString() is "zh_CN", giving "zh-CN". The comparison in detectRegionByLocale
     * ignores case.
     */
    public static final String chineseLocaleTag = Locale.CHINA.toString().replace("_", "-");
    public static final String usLocaleTag = Locale.US.toString().replace("_", "-");
    /**
     * Three-digit MCC strings. They must be sorted for Arrays.binarySearch, which the static block
     * does.
     */
    public static final String europeMccs[] = {
            "232", "206", "284", "280", "219", "230", "238", "248", "244", "208", //10
            "262", "202", "216", "272", "222", "247", "246", "270", "278", "204", //20
            "260", "268", "226", "231", "293", "214", "240", "234", "235", "250", //30
            "257", "255"};

    public static final String southeastAsiaMccs[] = {
            "452", "457", "456", "520", "414", "502", "525", "510", "528", "515", //10
            "514", "404", "405", "466"};
    /**
     * Kept lowercase because binarySearch is case-sensitive and the lookup key is lowercased.
     */
    public static final String europeLocaleTags[] = {
            "de-at", "fr-be", "nl-be", "bg-bg", "el-cy", "hr-hr", "cs-cz", "da-dk", "et-ee", "fi-fi", //10
            "fr-fr", "de-de", "el-gr", "hu-hu", "en-ie", "ga-ie", "it-it", "lv-lv", "lt-lt", "fr-lu", //20
            "de-lu", "en-mt", "mt-mt", "nl-nl", "pl-pl", "pt-pt", "ro-ro", "sk-sk", "sl-si", "ca-es", //30
            "es-es", "sv-se", "en-gb", "ru-ru", "be-by", "uk-ua"};

    public static final String southeastAsiaLocaleTags[] = {
            "vi-vn", "lo-la", "km-kh", "th-th", "my-mm", "ms-my", "en-sg", "zh-sg", "in-id", "ms-bn", //10
            "en-ph", "en-in", "hi-in", "zh-tw"};

    static {
        // Sorting in place at class load is what makes the binarySearch calls below valid.
        // Unsorted arrays would give unreliable misses.
        Arrays.sort(europeMccs);
        Arrays.sort(southeastAsiaMccs);

        Arrays.sort(europeLocaleTags);
        Arrays.sort(southeastAsiaLocaleTags);
    }

    /**
     * 0 means undetermined. Once it holds a nonzero value, detection never runs again in this
     * process, even if SIM or locale change.
     */
    private static int cachedRegion;

    /**
     * Get the region code, detected by network operator first and then by locale.
     *
     * @return if no region could be determined,
     * return the default region 'other'
     */
    public static int getRegion(Context context) {
        // 0 means the region is not determined yet
        if (cachedRegion == 0) {
            // The operator is tried first. Locale is consulted only when the operator gives no
            // usable code.
            cachedRegion = detectRegionByOperator(context);
        }
        if (cachedRegion == 0) {
            cachedRegion = detectRegionByLocale(context);
        }

        // The fallback 1 is cached too, so a device that starts undetected stays on 1.
        if (cachedRegion == 0) {
            cachedRegion = 1;
        }

        return cachedRegion;
    }

    // Returns 2 for China, 3 for Europe, 4 for southeast Asia, 1 for other and 0 if undetermined.
    private static int detectRegionByOperator(Context context) {
        String networkOperator = getNetworkOperator(context);
        // The string must be all digits, with a nonzero first digit and at least two digits. For
        // example, "" or "01234" returns 0.
        if (TextUtils.isEmpty(networkOperator) || !networkOperator.matches("[1-9][0-9]+")) {
            return 0;
        }

        // Only 5 or 6 digits are accepted, taken as a 3-digit MCC plus the rest. "46001" gives mcc
        // "460" and returns 2. "26201" gives "262", found in europeMccs, and returns 3. "31026"
        // matches no table and returns 1. "1234" returns 0.
        if (networkOperator.length() >= 5 && networkOperator.length() <= 6) {
            String mcc = networkOperator.substring(0, 3);
            if ("460".equals(mcc)) {
                return 2;
            }
            if (Arrays.binarySearch(europeMccs, mcc) >= 0) {
                return 3;
            }
            if (Arrays.binarySearch(southeastAsiaMccs, mcc) >= 0) {
                return 4;
            }
            return 1;
        } else {
            return 0;
        }
    }

    // Same region codes as detectRegionByOperator, based on the locale tag.
    private static int detectRegionByLocale(Context context) {
        // getLocaleTag already lowercases. With null resources it returns "", which yields 0.
        // "de-DE" becomes "de-de", found in europeLocaleTags, and returns 3. "zh-cn" matches
        // chineseLocaleTag ignoring case and returns 2.
        String localeTag = getLocaleTag(context).toLowerCase();
        if (!TextUtils.isEmpty(localeTag)) {
            if(chineseLocaleTag.equalsIgnoreCase(localeTag)) {
                return 2;
            }
            if (Arrays.binarySearch(europeLocaleTags, localeTag) >= 0) {
                return 3;
            }
            if (Arrays.binarySearch(southeastAsiaLocaleTags, localeTag) >= 0) {
                return 4;
            }
            return 1;
        }
        return 0;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperator();
        }

        return "";
    }

    /**
     * Get correct locale tag according to user's locale info.
     *
     * @return a string contains language and country code, connected with '-' such as "zh-cn"
     */
    public static String getLocaleTag(Context context) {
        Resources resources = context.getResources();
        if (resources == null) {
            return "";
        }

        Configuration configuration = resources.getConfiguration();
        Locale locale = configuration.locale;
        // A locale without a country gives a tag like "en-", which matches no table and so maps to
        // 1.
        return (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase();
    }

    public static String getCampaignUrl(Context context, int region) {
        String address = findServerRegion(region).getCampaignAddress(context);
        if (TextUtils.isEmpty(address)) {
            return address;
        }

        return (address.contains("://") ? "" : "https://") + address;
    }

    /**
     * Linear scan over the enum. Codes with no match give UNKNOWN rather than null, so callers can
     * chain on the result.
     */
    public static ServerRegion findServerRegion(int region) {
        for (ServerRegion r : ServerRegion.values()) {
            if (r.getRegion() == region) {
                return r;
            }
        }
        return ServerRegion.UNKNOWN;
    }

    public static String getImeCdnUrl(Context context, int region) {
        String address = findServerRegion(region).getImeDefaultCdnServerAddress(context);
        if (TextUtils.isEmpty(address))
            return address;
        return (address.contains("://") ? "" : "http://") + address;
    }

    /**
     * Any exception, including a null ConnectivityManager, yields false rather than propagating.
     */
    private static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

}
