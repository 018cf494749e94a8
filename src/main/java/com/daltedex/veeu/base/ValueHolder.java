/*
 * Abstract holder pairing a value with an extra item, both reset to null by clear.
 */
package com.daltedex.veeu.base;

public abstract class ValueHolder<V, M> {

    protected V value;

    protected M extra;

    public void clear(){
        value = null;
        extra = null;
    }
}
