// Stand-in for the ad mediation's popup material: an ad shown as a popup.
package com.eldedor.android.mediation.api;

public interface IPopupMaterial extends IMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);

    void showAsPopup();
}
