/*
 * Records a feature page view, then asks hades whether an ad may load; on success it shows the
 * strip in the container. Every failure path, including an exception from showStrip, reports
 * onFailed. destroy empties the container and drops both references, so callbacks arriving
 * afterwards find container null and stop silently.
 */
package com.calvidor.workouts.refactoring.ad;

import android.view.ViewGroup;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;

/**
 * A strip banner for one davinci id in the given container, through bbase hades: the load check,
 * then showStrip. The listener hears onLoaded once the strip is shown, onFailed otherwise.
 */
public class StripAd implements AdController {
    private final int davinciId;
    private ViewGroup container;
    private PositionListener listener;

    public StripAd(int davinciId, ViewGroup container) {
        this.davinciId = davinciId;
        this.container = container;
    }

    @Override
    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    @Override
    public void load() {
        bbase.usage().recordADFeaturePv(davinciId);
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                // After destroy the container is null, so a late OnSuccess returns without showing
                // or reporting anything.
                if (container == null) {
                    return;
                }
                // An exception turns the result into onFailed, and the return keeps onLoaded from
                // being reported as well.
                try {
                    bbase.hades().showStrip(davinciId, container, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed();
                    return;
                }
                if (listener != null) {
                    listener.onLoaded(davinciId);
                }
            }

            @Override
            public void OnError() {
                failed();
            }

            @Override
            public void OnTokenFail() {
                failed();
            }
        });
    }

    /**
     * Shared by OnError, OnTokenFail and the exception path; the listener may be unset or already
     * cleared by destroy.
     */
    private void failed() {
        if (listener != null) {
            listener.onFailed(davinciId);
        }
    }

    @Override
    public void destroy() {
        // removeAllViews also removes any other children the caller placed in this container.
        if (container != null) {
            container.removeAllViews();
        }
        container = null;
        listener = null;
    }
}
