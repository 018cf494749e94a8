/*
 * Receives a material-load result, then that material's click and close events.
 */
package com.daltedex.veeu;

import com.eldedor.android.mediation.api.IMaterial;

public interface MaterialCallback {
    void onSuccess(IMaterial material);

    void onFailed();

    void onClick();

    void onClose();
}
