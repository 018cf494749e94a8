package com.calvidor.workouts.refactoring.callback;

/**
 * An item with its position in a list.
 */
public interface IndexedCallback<V> extends TwoArgCallback<V, Integer> {
}
