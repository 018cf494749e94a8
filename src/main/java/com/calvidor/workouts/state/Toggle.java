/*
 * Holds one enabled flag, set at construction and readable within this package.
 */
package com.calvidor.workouts.state;

public class Toggle {

    boolean enabled = false;

    public Toggle(boolean enabled) {
        this.enabled = enabled;
    }
}
