package com.calvidor.workouts.refactoring.ad;

/**
 * Told whether the ad for a placement id was shown.
 */
public interface PositionListener {
    void onLoaded(int placementId);

    void onFailed(int placementId);
}
