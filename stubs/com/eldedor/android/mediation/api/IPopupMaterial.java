// Stand-in for the ad mediation's popup material: an ad shown as a popup.
package com.eldedor.android.mediation.api;

public interface IPopupMaterial {
    void showAsPopup();
}
