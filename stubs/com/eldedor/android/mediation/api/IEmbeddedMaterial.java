// Stand-in for the ad-mediation library's IEmbeddedMaterial (not served; ads): an ad shown inside a page.
package com.eldedor.android.mediation.api;

public interface IEmbeddedMaterial extends IMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);

    boolean isExpired();

    boolean hasIcon();

    String getTitle();

    String getBannerUrl();
}
