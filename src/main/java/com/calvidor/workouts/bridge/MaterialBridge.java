/*
 * Implements the SDK's MaterialMediator by delegating to the bbase hades manager to request, check
 * and show popup, embedded and template material, and to bbase usage to record show, click and
 * close events. Each show method wraps the caller's MaterialCallback in hades listener objects
 * that forward click, close, failure and success, and skip the call when the callback is null.
 * Each method passes its int id straight through to hades or usage.
 */
package com.calvidor.workouts.bridge;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.hades.ITemplate;
import com.daltedex.veeu.MaterialCallback;
import com.daltedex.veeu.MaterialMediator;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

public class MaterialBridge implements MaterialMediator {
    
    @Override
    public IMediation getMediation() {
        return bbase.hades().getMediation();
    }

    @Override
    public void loadMaterialWithCallback(int appId, LoadMaterialCallBack callBack) {
        // Hands the caller's hades callback straight through, so results arrive with no null check
        // or translation.
        bbase.hades().requestMaterialBySourceName(appId, callBack);
    }

    @Override
    public IEmbeddedMaterial getEmbeddedMaterial(int appId) {
        return bbase.hades().fetchEmbeddedMaterial(appId);
    }

    @Override
    public void loadMaterial(int appId, MaterialCallback callback) {
        // Requests a popup; the three listeners turn hades events into the callback's onClick,
        // onClose, onFailed and onSuccess.
        OnMaterialClickListener onMaterialClickListener = new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                if (callback != null) {
                    callback.onClick();
                }
            }
        };

        OnMaterialCloseListener onMaterialCloseListener = new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                if (callback != null) {
                    callback.onClose();
                }
            }
        };

        HadesManager.OnPopupMaterialFetchCallback onPopupMaterialFetchCallback = new HadesManager.OnPopupMaterialFetchCallback() {
            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onSuccess(IPopupMaterial iPopupMaterial) {
                if (callback != null) {
                    callback.onSuccess(iPopupMaterial);
                }
            }
        };

        bbase.hades().showMaterialByPopup(appId, onMaterialClickListener, onMaterialCloseListener, onPopupMaterialFetchCallback);
    }

    @Override
    public void loadCustomMaterialView(int appId, BBaseMaterialViewCompat bBaseMaterialView, ICustomMaterialView iCustomMaterialView, MaterialCallback callback) {
        OnMaterialClickListener onMaterialClickListener = new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                if (callback != null) {
                    callback.onClick();
                }
            }
        };

        HadesManager.OnEmbeddedMaterialFetchCallback onEmbeddedMaterialFetchCallback = new HadesManager.OnEmbeddedMaterialFetchCallback() {
            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onSuccess(IEmbeddedMaterial iEmbeddedMaterial) {
                if (callback != null) {
                    callback.onSuccess(iEmbeddedMaterial);
                }
            }
        };
        bbase.hades().showEmbeddedUseBBase(appId, bBaseMaterialView, iCustomMaterialView, onMaterialClickListener, onEmbeddedMaterialFetchCallback);
    }

    @Override
    public boolean isReady(int appId) {
        // True when hades reports cached material for this id.
        return bbase.hades().hasCache(appId);
    }

    @Override
    public void notifyShown(int appId) {
        // Tells hades the request for this id is finished once the material has been shown.
        bbase.hades().finishRequest(appId);
    }

    @Override
    public void release(int i) {
        bbase.usage().recordADShouldShow(i);
    }

    @Override
    public void preload(int appId) {
        bbase.usage().recordADClick(appId);
    }

    @Override
    public void pauseMaterial(int appId) {
        bbase.usage().recordADClose(appId);
    }

    @Override
    public void resumeMaterial(int appId) {

    }

    @Override
    public void loadTemplateView(int appId, MaterialViewCompat materialViewCompat, ITemplate iTemplate, MaterialCallback callback) {
        // The click lambda goes through notifyClick, which holds the same null check the other
        // paths write inline.
        OnMaterialClickListener onMaterialClickListener = () -> {
            notifyClick(callback);
        };

        HadesManager.OnEmbeddedMaterialFetchCallback onEmbeddedMaterialFetchCallback = new HadesManager.OnEmbeddedMaterialFetchCallback() {
            @Override
            public void onFailed() {
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onSuccess(IEmbeddedMaterial iEmbeddedMaterial) {
                if (callback != null) {
                    callback.onSuccess(iEmbeddedMaterial);
                }
            }
        };
        bbase.hades().showEmbeddedUseTemplate(appId, materialViewCompat, iTemplate, onMaterialClickListener,onEmbeddedMaterialFetchCallback);
    }

    private static void notifyClick(MaterialCallback callback) {
        if (callback != null) {
            callback.onClick();
        }
    }

    @Override
    public void notifyClicked(int materialSourceId) {
        bbase.usage().recordADShouldShow(materialSourceId);
    }
}
