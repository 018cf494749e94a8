package com.daltedex.veeu.util.visibility;

import android.view.View;

/**
 * A list entry that takes part in visibility-driven activation: the list activates the most
 * visible valid entry and deactivates the others.
 */
public interface VisibilityAware {
    void setActive();

    void deActivate();

    boolean isValidForVisibilityCalculate();

    /** The share of the view's height on screen, 0 to 100. */
    int getVisibilityPercents(View view);
}
