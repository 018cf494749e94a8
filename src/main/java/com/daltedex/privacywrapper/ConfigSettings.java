/*
 * An immutable value that only its Builder can make, because the constructor is private.
 * GdprWrapper reads debug mode from it to decide whether to log each event.
 */
package com.daltedex.privacywrapper;

/** GdprWrapper's settings. */
public final class ConfigSettings {
    private final boolean debugModeEnabled;

    private ConfigSettings(boolean debugModeEnabled) {
        this.debugModeEnabled = debugModeEnabled;
    }

    public boolean isDebugModeEnabled() {
        return debugModeEnabled;
    }

    public static final class Builder {
        /**
         * Starts false, so build() without the setter turns debug mode off.
         */
        private boolean debugModeEnabled;

        public Builder setDebugModeEnabled(boolean debugModeEnabled) {
            this.debugModeEnabled = debugModeEnabled;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(debugModeEnabled);
        }
    }
}
