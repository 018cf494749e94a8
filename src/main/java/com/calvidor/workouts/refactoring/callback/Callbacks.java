package com.calvidor.workouts.refactoring.callback;

public class Callbacks {

    public interface OneArgCallback<T> {
        void accept(T value);
    }

    /**
     * The same type as the top-level TwoArgCallback, so either can be passed where the other is
     * taken.
     */
    public interface TwoArgCallback<A, B> extends com.calvidor.workouts.refactoring.callback.TwoArgCallback<A, B> {
    }
}
