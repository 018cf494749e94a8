/*
 * Receives the load, action, error and dismissal outcomes of HostCallbacks.showMaterial.
 */
package com.daltedex.veeu;

public interface ActionCallback {
    void onLoaded(String pid);

    void onAction(String action);

    void onAdError(com.facebook.CallbackManager error);

    void onDismiss();
}
