package com.daltedex.billing.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with purchase records.
 */
public class DeviceUtil {

    /** The mobile country code of the current network: the first three digits of its operator code, or "". */
    public static String getMcc(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager == null ? null : telephonyManager.getNetworkOperator();
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }
}
