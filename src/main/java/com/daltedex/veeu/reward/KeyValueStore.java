/*
 * Abstract contract for reading with a fallback default, writing and removing values by string
 * key.
 */
package com.daltedex.veeu.reward;

public abstract class KeyValueStore {
    public abstract Object get(String key, Object defaultValue);
    public abstract void put(String key, Object value);
    public abstract void remove(String key);
}
