/*
 * Holds a paused flag that stop sets; subclasses check isPaused to ignore work that arrives after
 * stopping.
 */
package com.calvidor.workouts.refactoring.presentation.helper.music;

public abstract class PresenterBase implements BasePresenter {

    private boolean paused;

    @Override
    public void stop() {
        paused = true;
    }

    protected boolean isPaused() {
        return paused;
    }

}
