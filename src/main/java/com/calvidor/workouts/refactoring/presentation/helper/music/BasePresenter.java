/*
 * Two-call lifecycle contract, start then stop, implemented by PresenterBase and its subclass.
 */
package com.calvidor.workouts.refactoring.presentation.helper.music;

public interface BasePresenter {

    void start();

    void stop();

}
