package com.daltedex.colibrow.sharekits;

import android.content.Context;

import com.facebook.FacebookSdk;

/** Start-up of the share kit: the host app calls init, then initPlatforms, from its Application. */
public final class ShareKits {
    private static final ShareKits INSTANCE = new ShareKits();
    private Context context;

    public static ShareKits getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The application context init was given: ShareManager opens the share host from it. */
    Context getContext() {
        return context;
    }

    /** Sets up the platforms' SDKs: Facebook's reads its application id from the manifest. */
    public void initPlatforms(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }
}
