// Stand-in for the business library's HadesManager (not served; ads): the callbacks of the ad service.
package com.daltedex.business.func.hades;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;

public class HadesManager {

    public interface OnCheckCanLoadCallBack {
        void OnSuccess();

        void OnError();

        void OnTokenFail();
    }

    public interface OnPopupMaterialFetchCallback {
        void onFailed();

        void onSuccess(IPopupMaterial material);
    }

    public interface OnEmbeddedMaterialFetchCallback {
        void onFailed();

        void onSuccess(IEmbeddedMaterial material);
    }

    public interface OnIncentiveMaterialFetchCallback {
        void onFailed();

        void onSuccess(IIncentiveMaterial material);
    }
}
