package com.daltedex.privacywrapper;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Context;
import android.util.Log;

import com.daltedex.tark.privacy.PrivacyPolicyHelper;

/**
 * The app's link to the privacy SDK: once initialised it watches the app's process, and records the
 * GDPR session events (entering the main screen, going to the background) with the user's current
 * choices, through PrivacyPolicyHelper. Debug mode logs each event.
 */
public final class GdprWrapper implements LifecycleObserver {
    /** Callers reach the single instance as GdprWrapper.Companion.getInstance(context). */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private GdprWrapper instance;

        private Companion() {
        }

        public synchronized GdprWrapper getInstance(Context context) {
            if (instance == null) {
                instance = new GdprWrapper(context.getApplicationContext());
            }
            return instance;
        }
    }

    private final Context context;
    private ConfigSettings settings = new ConfigSettings.Builder().build();

    private GdprWrapper(Context context) {
        this.context = context;
    }

    /** Keeps the settings and watches the process: GdprWrapper_LifecycleAdapter calls onAppBackground on its ON_STOP. */
    public void init(ConfigSettings settings) {
        this.settings = settings;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void onEnterMainActivity() {
        record("ENTER_MAIN");
    }

    /** Every activity of the app has stopped. */
    void onAppBackground$privacywrapper_release() {
        record("APP_BACKGROUND");
    }

    private void record(String event) {
        PrivacyPolicyHelper helper = PrivacyPolicyHelper.getInst(context);
        String choices = "usage=" + helper.isUsageCollectEnabled() + ",ads=" + helper.isSubscribeAdvertisementEnabled();
        helper.recordUsage("usage_gdpr", "/GDPR_DATA/" + event, choices);
        if (settings.isDebugModeEnabled()) {
            Log.d("GdprWrapper", event + " " + choices);
        }
    }
}
