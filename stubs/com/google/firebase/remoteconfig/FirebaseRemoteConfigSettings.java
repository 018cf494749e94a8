// Stand-in for Firebase Remote Config's settings: whether developer mode is on.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    /**
     * This flag is only stored; unlike Firebase's class, nothing here reads it back.
     */
    private final boolean developerModeEnabled;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.developerModeEnabled = builder.developerModeEnabled;
    }

    public static class Builder {
        private boolean developerModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            this.developerModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
