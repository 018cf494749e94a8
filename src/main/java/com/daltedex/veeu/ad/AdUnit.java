package com.daltedex.veeu.ad;

import android.widget.FrameLayout;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;

/**
 * One feed ad slot: the placement's material id, and once shown, the loaded material and the view
 * it was put in, so the same ad is put back when the row is bound again.
 */
public class AdUnit {
    private final int materialId;
    private IEmbeddedMaterial ad;
    private FrameLayout adView;

    public AdUnit(IEmbeddedMaterial ad, int materialId) {
        this.ad = ad;
        this.materialId = materialId;
    }

    public int getMaterialId() {
        return materialId;
    }

    public IEmbeddedMaterial getAd() {
        return ad;
    }

    public void setAd(IEmbeddedMaterial ad) {
        this.ad = ad;
    }

    public FrameLayout getAdView() {
        return adView;
    }

    public void setAdView(FrameLayout adView) {
        this.adView = adView;
    }
}
