/*
 * Receives event content; HostCallbacks.handleEvent takes a listener of this type.
 */
package com.daltedex.veeu;

public interface EventListener {
    void onTrigger(String content);
}
