package com.daltedex.dmp.ui.models;

import android.content.Context;
import android.content.Intent;

/** Reads the DmpInfo an intent carries under "DMP_INFO": the picker's result, or what it opens with. */
public final class DmpInfoReader {
    private DmpInfoReader() {
    }

    /** Null when there is no intent or no info in it. */
    public static DmpInfo read(Intent intent, Context context) {
        if (intent == null) {
            return null;
        }
        intent.setExtrasClassLoader(context.getClassLoader());
        return (DmpInfo) intent.getSerializableExtra("DMP_INFO");
    }
}
