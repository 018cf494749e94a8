/*
 * Shows native ads inside a given view and popup interstitials through the bbase material API.
 * Each key picks an entry of the account's "others" material list, and that entry's davinci id
 * drives the request. A show goes through checkCanLoad, then a material request, then fetching and
 * binding, and records feature, should-show, shown, click and close usage events along the way.
 * The adView tag holds the bound native material, so destroyNativeAd can release it before the
 * next one is bound. Native ads are gated here only by key range, while interstitials are gated by
 * isNativeAdAllowed.
 */
package com.calvidor.workouts.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.refactoring.presentation.helper.PremiumAnalytics;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

import java.util.List;

public class AdHelper {
    private static final String TAG = "AdHelper";

    /**
     * Premium users never get ads; otherwise only keys 0, 1, 5 and 6 pass. showInterstitial uses
     * the same gate.
     */
    public static boolean isNativeAdAllowed(int key) {
        if (!AppStateManager.getInstance().isNotPremium())
            return false;
        switch (key) {
            case 0:
            case 1:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    public static void showNativeAd(BBaseMaterialViewCompat adView, View container, int key, ICustomMaterialView customMaterialView) {
        Log.d(TAG, "show native " + key);
        // A null adView or a key outside the others list does nothing at all, and the container is
        // not hidden either.
        if (null != adView && !(key < 0) && key < bbase.account().getMaterial().getOthers().size()) {
            final int davinciId = bbase.account().getMaterial().getOthers().get(key).getDavinciId();
            bbase.usage().recordADFeaturePv(davinciId);
            bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
                @Override
                public void OnSuccess() {
                    Log.d(TAG, "check successed " + davinciId);
                    bbase.usage().recordADShouldShow(davinciId);
                    bbase.hades().requestMaterialBySourceName(davinciId, new LoadMaterialCallBack() {
                        @Override
                        public void onFinished() {
                            Log.d(TAG, "load successed " + davinciId);
                            // Only the first fetched material is used. A null or empty result
                            // hides the container with INVISIBLE, which keeps its layout space.
                            List<IEmbeddedMaterial> materials = bbase.hades().fetchEmbeddedMaterials(davinciId);
                            if (materials != null && materials.size() > 0) {
                                IEmbeddedMaterial m = materials.get(0);
                                m.setOnMaterialClickListener(() -> onAdClick(davinciId, adView, container, key, customMaterialView));
                                m.setOnMaterialCloseListener(() -> onAdClose(davinciId));
                                View view = customMaterialView.getRootView();
                                // An Android View can have only one parent, so the custom view is
                                // detached from any earlier container before it is registered
                                // again.
                                if (view != null && view.getParent() != null) {
                                    ((ViewGroup) view.getParent()).removeView(view);
                                }
                                // Releases the material that an earlier call stored in the tag,
                                // before the tag is overwritten below.
                                destroyNativeAd(adView);
                                adView.registerCustomMaterialView(customMaterialView, m);
                                bbase.usage().recordADShown(davinciId);
                                adView.setTag(R.id.ad_view_ad_tag, m);
                                if (container != null) {
                                    container.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (container != null) {
                                    container.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                        // After recording the click it calls showNativeAd with the same arguments,
                        // so every click starts loading a fresh ad into the same view.
                        private static void onAdClick(int davinciId, BBaseMaterialViewCompat adView, View container, int key, ICustomMaterialView customMaterialView) {
                            Log.d(TAG, "on ads click " + davinciId);
                            bbase.usage().recordADClick(davinciId);
                            showNativeAd(adView, container, key, customMaterialView);
                        }

                        private static void onAdClose(int davinciId) {
                            bbase.usage().recordADClose(davinciId);
                        }

                        // A failed load only logs, and the container keeps whatever visibility it
                        // had.
                        @Override
                        public void onFailed() {
                            Log.d(TAG, "load failed " + davinciId);
                        }
                    });
                }

                @Override
                public void OnError() {
                    Log.d(TAG, "load error " + davinciId);
                    if (container != null) {
                        container.setVisibility(View.INVISIBLE);
                    }
                }

                // A token failure is handled like OnError: the container is hidden.
                @Override
                public void OnTokenFail() {
                    if (container != null) {
                        container.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    public static void destroyNativeAd(BBaseMaterialViewCompat adView) {
        if (null == adView) {
            return;
        }
        // showNativeAd sets this tag to the material currently bound to this view.
        Object tag = adView.getTag(R.id.ad_view_ad_tag);
        if (tag != null) {
            IEmbeddedMaterial material = (IEmbeddedMaterial) tag;
            bbase.hades().destroy(material);
        }
    }

    public static void showInterstitial(int key) {
        if (!isNativeAdAllowed(key)) {
            return;
        }
        // isNativeAdAllowed admits only keys 0, 1, 5 and 6, so one of those indexes the others
        // list here.
        final int davinciId = bbase.account().getMaterial().getOthers().get(key).getDavinciId();
        bbase.usage().recordADFeaturePv(davinciId);
        // Error and token failure are ignored, so no popup appears and only the feature view has
        // been recorded.
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                showPopupAd(davinciId);
            }

            @Override
            public void OnError() {
            }

            @Override
            public void OnTokenFail() {
            }
        });
        // This runs right after the asynchronous check starts, so the analytics event is sent
        // whether or not a popup later appears. Keys 1 and 5 send no event.
        if (key == 6) {
            PremiumAnalytics.reportVipState("exit_program_interstitial");
        } else if (key == 0) {
            PremiumAnalytics.reportVipState("complete_program_interstitial");
        }
    }

    /**
     * Here key is a davinci id, not a list key. A cached popup material is shown at once.
     * Otherwise one is requested, fetched again when the request finishes, and finishRequest is
     * then called for that id.
     */
    private static void showPopupAd(int key) {
        bbase.usage().recordADShouldShow(key);
        IPopupMaterial material = bbase.hades().fetchPopupMaterial(key);
        if (material != null) {
            showPopup(material, key);
        } else {
            bbase.hades().requestMaterialBySourceName(key,
                    new LoadMaterialCallBack() {
                        @Override
                        public void onFailed() {
                        }

                        @Override
                        public void onFinished() {
                            IPopupMaterial popup = bbase.hades().fetchPopupMaterial(key);
                            // This fetch can still return null, in which case showPopup shows
                            // nothing.
                            showPopup(popup, key);
                            bbase.hades().finishRequest(key);
                        }
                    });
        }
    }

    private static void showPopup(IPopupMaterial material, final int key) {
        // During a workout nothing is shown, although should-show has already been recorded.
        if (AppStateManager.getInstance().isInWorkout()) {
            return;
        }
        final OnMaterialClickListener clickListener = () -> recordPopupClick(key);
        final OnMaterialCloseListener closeListener = () -> recordPopupClose(key);
        if (material != null) {
            material.setOnMaterialClickListener(clickListener);
            material.setOnMaterialCloseListener(closeListener);
            material.showAsPopup();
            // The shown event is recorded only when a material was actually displayed.
            bbase.usage().recordADShown(key);
        }
    }

    private static void recordPopupClick(int key) {
        bbase.usage().recordADClick(key);
    }

    private static void recordPopupClose(int key) {
        bbase.usage().recordADClose(key);
    }
}
