// Stand-in for Firebase Remote Config: a plain instance that keeps its settings and defaults and fetches nothing.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings;
    private int defaultsResId;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    /** The XML resource that holds the default values. */
    public void setDefaults(int resourceId) {
        this.defaultsResId = resourceId;
    }
}
