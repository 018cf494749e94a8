package com.daltedex.veeu.usage;

import android.content.Context;

import java.io.File;

/**
 * The usage log of one app: its context and the store its records wait in.
 */
public class UsageLogger {
    private final Context context;
    final UploadStore store;

    public UsageLogger(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        store = new UploadStore(new File(this.context.getFilesDir(), "veeu_usage_records"));
    }

    public Context getContext() {
        return context;
    }
}
