package com.daltedex.tark.privacy.ui;

import android.app.AlertDialog;
import android.content.Context;

/** A privacy dialog's builder, with the source (the setting or page) that opens it. */
public class PrivacyDetailBuilder extends AlertDialog.Builder {
    private final String source;

    public PrivacyDetailBuilder(Context context, String source) {
        super(context);
        this.source = source;
    }

    String getSource() {
        return source;
    }
}
