/*
 * Ad placement contract: attach a listener, load, then destroy to release.
 */
package com.calvidor.workouts.refactoring.ad;

public interface AdController {
    void setListener(PositionListener listener);

    void load();

    void destroy();
}
