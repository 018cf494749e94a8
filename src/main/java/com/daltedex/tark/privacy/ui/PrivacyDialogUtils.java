package com.daltedex.tark.privacy.ui;

import android.app.Activity;
import android.content.Context;

import com.daltedex.tark.privacy.PrivacyPolicyHelper;

public final class PrivacyDialogUtils {
    private PrivacyDialogUtils() {
    }

    /** Shows the dialog, unless its activity is closing, and records it under its source. */
    public static void showDialog(Context context, PrivacyDetailBuilder builder) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        builder.show();
        PrivacyPolicyHelper.getInst(context).recordUsage("usage_gdpr", "/GDPR_DATA/DIALOG/" + builder.getSource(), "show");
    }
}
