/*
 * Forwards lifecycle events to a GdprWrapper. The only event it handles is ON_STOP, which calls
 * the wrapper's background hook. The optional MethodCallsLogger decides whether that hook may run
 * during the current dispatch.
 */
package com.daltedex.privacywrapper;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class GdprWrapper_LifecycleAdapter implements GeneratedAdapter {
    final GdprWrapper mReceiver;

    GdprWrapper_LifecycleAdapter(GdprWrapper receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The catch-all pass has no handlers here, so it returns without doing anything.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            // With no logger the hook always runs. With a logger it runs only when the logger
            // approves this method name for the current dispatch.
            if (!hasLogger || logger.approveCall("onAppBackground$privacywrapper_release", 1)) {
                this.mReceiver.onAppBackground$privacywrapper_release();
                return;
            }
            return;
        }
    }
}
