/*
 * Callback taking two values; IndexedCallback fixes the second as an Integer position.
 */
package com.calvidor.workouts.refactoring.callback;

public interface TwoArgCallback<A, B> {
    void accept(A first, B second);
}
