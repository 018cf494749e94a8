/*
 * Static helpers that gate, load, attach and track ad materials by material id, routing work
 * through the VeeuSdk material mediator or the bbase hades incentive path. The id-based request
 * and show methods first ask showAdInTest and return early when it says no. The record helpers
 * forward click, close, shown, should-show and reward points to bbase usage and the mediator,
 * while EventTracker gets a parallel event named ads_request, ads_should_show, ads_impression,
 * ads_click, ads_close or ads_reward. The AdBaseItem overloads of showEmbeddedAd store the bound
 * material and view on the item's AdUnit, so a later call for the same item reattaches that view
 * instead of binding again.
 */
package com.daltedex.veeu.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.hades.ITemplate;
import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.MaterialCallback;
import com.daltedex.veeu.feeds.view.items.AdBaseItem;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

public class AdFetchManager {

    private static String TAG = "AdFetchManager";

    /**
     * Fire-and-forget form of requestAd: the callback's onFinished and onFailed are empty, so the
     * caller learns nothing about the load outcome.
     */
    public static void requestAd(int materialId) {
        requestAd(materialId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Loads material for materialId unless showAdInTest blocks it. Once the gate passes,
     * ads_request is reported even when the mediator is null, and in that case callBack is never
     * handed to anything, so it never fires.
     */
    public static void requestAd(int materialId, LoadMaterialCallBack callBack) {
        Logger.d(TAG, "requestAd: " + materialId);
        if (!showAdInTest(materialId)) {
            return;
        }

        if (VeeuSdk.getMaterialMediator() != null) {
            VeeuSdk.getMaterialMediator().loadMaterialWithCallback(materialId, callBack);
        }

        EventTracker.reportAdEvent(materialId, null, -1, "ads_request",
                -1, null, System.currentTimeMillis());
    }

    /**
     * Builds an AdUnit from null and the id without starting any load; returns null when
     * showAdInTest blocks the id, so callers must null-check the result.
     */
    public static AdUnit fetchOneAdDirect(final int materialId) {
        Logger.d(TAG, "fetchOneAdDirect: " + materialId);
        if (!showAdInTest(materialId)) {
            return null;
        }

        return new AdUnit(null, materialId);
    }

    /**
     * Outcome callback for the one-shot loads; its methods are invoked later from the mediator
     * callback, not before the show method returns.
     */
    public interface IAdCallback {
        void onSuccess();
        void onFailed();
    }

    /**
     * Adds reward and dismiss events for incentive ads; showIncentiveAd calls each of these only
     * when the callback it was given is non-null.
     */
    public interface IIncentiveAdCallback extends IAdCallback {
        void onReward();
        void onDismiss();
    }

    /**
     * Loads and shows a popup material with no result reported back to the caller; expects
     * VeeuSdk.getMaterialMediator() to be non-null, as it is used without a check.
     */
    public static void showPopupAd(final int materialId) {
        Logger.d(TAG, "showPopupAd: " + materialId);
        if (!showAdInTest(materialId)) {
            return;
        }

        VeeuSdk.getMaterialMediator().loadMaterial(materialId, new MaterialCallback() {
            @Override
            public void onClick() {
                Logger.d(TAG, "OnMaterialClickListener: " + materialId);
                recordAdClick(materialId);
                EventTracker.reportAdEvent(materialId, "popup", -1, "ads_click", -1,
                        null, System.currentTimeMillis());
            }

            @Override
            public void onClose() {
                Logger.d(TAG, "OnMaterialCloseListener: " + materialId);
                recordAdClose(materialId);
                EventTracker.reportAdEvent(materialId, "popup", -1, "ads_close", -1,
                        null, System.currentTimeMillis());
            }

            @Override
            public void onSuccess(IMaterial material) {
                Logger.d(TAG, "OnPopupMaterialFetchCallback onSuccess: " + materialId);
                // Impression is reported with the loaded material's type, whereas click and close
                // events send -1 because no material is at hand there.
                recordAdShown(materialId);

                EventTracker.reportAdEvent(materialId, "popup", -1, "ads_impression",
                        material.getMaterialType(), null, System.currentTimeMillis());
            }

            @Override
            public void onFailed() {
                Logger.d(TAG, "OnPopupMaterialFetchCallback onFailed: " + materialId);
            }
        });
    }

    /**
     * Loads a custom material view into adView with template, reporting ads_should_show before the
     * load starts. callback must be non-null, because both onSuccess and onFailed call it without
     * a check.
     */
    public static void showEmbeddedAd(final int materialId, final String materailType,
                                      BBaseMaterialViewCompat adView, ICustomMaterialView template,
                                      final IAdCallback callback) {
        Logger.d(TAG, "showEmbeddedAd: " + materialId);
        if (!showAdInTest(materialId)) {
            return;
        }

        recordAdShouldShow(materialId);
        EventTracker.reportAdEvent(materialId, materailType, -1, "ads_should_show", -1,
                null, System.currentTimeMillis());
        // Captured before the load so onSuccess can report elapsed time; a load that completes 350
        // ms later reports a show time of about 350.
        final long startTime = System.currentTimeMillis();
        VeeuSdk.getMaterialMediator().loadCustomMaterialView(materialId, adView, template,
                new MaterialCallback() {
            @Override
            public void onClick() {
                Logger.d(TAG, "onClick: " + materialId);
                recordAdClick(materialId);
                EventTracker.reportAdEvent(materialId, materailType, -1, "ads_click", -1,
                        null, System.currentTimeMillis());
            }

            @Override
            public void onClose() {
                Logger.d(TAG, "onClose: " + materialId);
                recordAdClose(materialId);
                EventTracker.reportAdEvent(materialId, materailType, -1, "ads_close", -1,
                        null, System.currentTimeMillis());
            }

            @Override
            public void onSuccess(IMaterial material) {
                Logger.d(TAG, "onSuccess: " + materialId);
                callback.onSuccess();
                recordAdShown(materialId);
                // Casts the material to IEmbeddedMaterial for its banner URL, so this load must
                // yield an embedded material or the cast throws ClassCastException.
                EventTracker.reportAdEvent(materialId, materailType, -1, "ads_impression",
                        material.getMaterialType(), ((IEmbeddedMaterial)material).getBannerUrl(),
                        System.currentTimeMillis());
                // ads_impression is reported a second time here, this one carrying the show time
                // measured from startTime.
                EventTracker.reportAdEventWithShowTime(materialId, materailType, -1, "ads_impression",
                        material.getMaterialType(), ((IEmbeddedMaterial)material).getBannerUrl(),
                        System.currentTimeMillis(), System.currentTimeMillis() - startTime);
            }

            @Override
            public void onFailed() {
                Logger.d(TAG, "onFailed: " + materialId);
                callback.onFailed();
            }
        });
    }

    /**
     * Binds a material for an immersive feed item and places adView in adContainerView. Unlike the
     * showEmbeddedAd overloads it never reuses a stored view, sends no should-show or impression
     * event, and starts no load when no material is found, leaving the container empty.
     */
    public static void showImmersiveEmbeddedAd(final AdBaseItem adItem
            , final BBaseMaterialViewCompat adView
            , final ViewGroup adContainerView
            , final IVeeuCustomMaterialView templateView
            , final int position) {
        // Cleared first so the container holds at most the newly bound adView, or nothing when no
        // material is found.
        adContainerView.removeAllViews();
        final int davinciId = adItem.getAdUnit().getMaterialId();
        // Prefers the material already stored on the item's AdUnit; the mediator is asked only
        // when that is null.
        IEmbeddedMaterial ad = adItem.getAdUnit().getAd();
        if (ad == null) {
            ad = VeeuSdk.getMaterialMediator().getEmbeddedMaterial(davinciId);
        }
        if (ad != null) {
            // The listener captures adItem and position from this call, so clicks are reported
            // with the position given when the item was bound.
            ad.setOnMaterialClickListener(new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    recordAdClick(davinciId);
                    EventTracker.reportAdEvent(davinciId, adItem.getType().toString(), position,
                            "ads_click", -1, null, System.currentTimeMillis());
                }
            });
            adView.registerCustomMaterialView(templateView, ad);
            // The icon view is made visible only when the material reports no icon; otherwise its
            // visibility is left as the template set it.
            if (!ad.hasIcon()) {
                templateView.getIconView().setVisibility(View.VISIBLE);
            }
            // The subtitle view is optional; when present it must be a TextView, since it is cast
            // to one, and it receives the material title.
            if (templateView.getSubTitleView() != null) {
                ((TextView)templateView.getSubTitleView()).setText(ad.getTitle());
            }
            // Stored on the AdUnit so later binds of the same item find this material first.
            adItem.getAdUnit().setAd(ad);
            adItem.getAdUnit().setAdView(adView);

            recordAdShown(davinciId);

            adContainerView.addView(adView);
        }
    }

    /**
     * Shows an embedded ad for a feed item through a custom template view, with three outcomes:
     * reattach the AdUnit's stored view, bind an available material at once, or start a load. Only
     * id 2916 binds the loaded material from the load callback; other ids merely request material
     * for a later bind when none is ready.
     */
    public static void showEmbeddedAd(final AdBaseItem adItem
            , final BBaseMaterialViewCompat adView
            , final ViewGroup adContainerView
            , final IVeeuCustomMaterialView templateView
            , final int position) {
        adContainerView.removeAllViews();
        // An AdUnit that already holds a view is shown as is with no new events, so should-show
        // and impression are counted only on an item's first bind.
        FrameLayout exsitingAdView = adItem.getAdUnit().getAdView();
        if (exsitingAdView != null) {
            ViewGroup parent = (ViewGroup) exsitingAdView.getParent();
            if (parent != null) {
                // A view can have only one parent, so the stored view is detached first; this
                // clears every child of that old parent, not just the ad view.
                parent.removeAllViews();
            }
            adContainerView.addView(exsitingAdView);
            return;
        }

        final int davinciId = adItem.getAdUnit().getMaterialId();
        // Reached only on first bind; should-show and startTime below are taken at this point.
        recordAdShouldShow(davinciId);
        EventTracker.reportAdEvent(davinciId, adItem.getType().toString(), position,
                "ads_should_show", -1, null, System.currentTimeMillis());
        final long startTime = System.currentTimeMillis();
        IEmbeddedMaterial ad = adItem.getAdUnit().getAd();
        if (ad == null) {
            ad = VeeuSdk.getMaterialMediator().getEmbeddedMaterial(davinciId);
        }
        if (ad != null) {
            ad.setOnMaterialClickListener(new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    recordAdClick(davinciId);
                    EventTracker.reportAdEvent(davinciId, adItem.getType().toString(), position,
                            "ads_click", -1, null, System.currentTimeMillis());
                }
            });
            adView.registerCustomMaterialView(templateView, ad);
            if (!ad.hasIcon()) {
                templateView.getIconView().setVisibility(View.VISIBLE);
            }
            if (templateView.getSubTitleView() != null) {
                ((TextView)templateView.getSubTitleView()).setText(ad.getTitle());
            }
            adItem.getAdUnit().setAd(ad);
            adItem.getAdUnit().setAdView(adView);

            recordAdShown(davinciId);
            EventTracker.reportAdEventWithShowTime(davinciId, adItem.getType().toString(), position,
                    "ads_impression", ad.getMaterialType(), ad.getBannerUrl(),
                    System.currentTimeMillis(), System.currentTimeMillis() - startTime);
            adContainerView.addView(adView);

            // After consuming a ready material, another load starts when the mediator is no longer
            // ready for this id, so later items find material waiting.
            if (!hasCachedAd(davinciId)) {
                requestAd(davinciId);
            }
        } else {
            // the feeds list top slot waits for a fresh ad and shows it once loaded
            if (davinciId == 2916) {
                // The callback repeats the immediate bind using startTime from the outer call, so
                // the reported show time includes the whole load; onFailed is empty and the
                // container then stays cleared.
                requestAd(davinciId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        // Re-read from the mediator because onFinished carries no material; if it
                        // is still null nothing is shown.
                        final IEmbeddedMaterial ad = VeeuSdk.getMaterialMediator().getEmbeddedMaterial(davinciId);
                        if (ad != null) {
                            ad.setOnMaterialClickListener(new OnMaterialClickListener() {
                                @Override
                                public void onMaterialClick() {
                                    recordAdClick(davinciId);
                                    EventTracker.reportAdEvent(davinciId, adItem.getType().toString(), position,
                                            "ads_click", -1, null, System.currentTimeMillis());
                                }
                            });
                            adView.registerCustomMaterialView(templateView, ad);
                            if (!ad.hasIcon()) {
                                templateView.getIconView().setVisibility(View.VISIBLE);
                            }
                            if (templateView.getSubTitleView() != null) {
                                ((TextView)templateView.getSubTitleView()).setText(ad.getTitle());
                            }
                            adItem.getAdUnit().setAd(ad);
                            adItem.getAdUnit().setAdView(adView);

                            recordAdShown(davinciId);
                            // Show time here spans from the should-show point to after the load
                            // finished, e.g. a 2 s load reports about 2000.
                            EventTracker.reportAdEventWithShowTime(davinciId, adItem.getType().toString(), position,
                                    "ads_impression", ad.getMaterialType(), ad.getBannerUrl(),
                                    System.currentTimeMillis(), System.currentTimeMillis() - startTime);
                            adContainerView.addView(adView);

                            if (!hasCachedAd(davinciId)) {
                                requestAd(davinciId);
                            }
                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            } else if (!hasCachedAd(davinciId)) {
                // Other ids with no material show nothing now and only start a load when none is
                // ready, so the item can be filled on a later bind.
                requestAd(davinciId);
            }
        }
    }

    /**
     * Loads a template-rendered material into adView and makes it visible on success; callback
     * must be non-null because both outcomes call it. Unlike the custom-view variant it sends no
     * ads_should_show and its impression carries no banner URL or show time.
     */
    public static void showEmbeddedAdUseTemplate(final int materialId, final String pageType, final MaterialViewCompat adView,
                                                 ITemplate template, final IAdCallback callback) {
        Logger.d(TAG, "showEmbeddedAd: " + materialId);
        if (!showAdInTest(materialId)) {
            return;
        }
        VeeuSdk.getMaterialMediator().loadTemplateView(materialId, adView, template,
                new MaterialCallback() {
                    @Override
                    public void onClick() {
                        Logger.d(TAG, "OnMaterialClickListener: " + materialId);
                        recordAdClick(materialId);
                        EventTracker.reportAdEvent(materialId, pageType, -1, "ads_click", -1,
                                null, System.currentTimeMillis());
                    }

                    @Override
                    public void onClose() {
                        Logger.d(TAG, "OnMaterialCloseListener: " + materialId);
                        recordAdClose(materialId);
                        EventTracker.reportAdEvent(materialId, pageType, -1, "ads_close", -1,
                                null, System.currentTimeMillis());
                    }

                    @Override
                    public void onSuccess(IMaterial material) {
                        Logger.d(TAG, "showEmbeddedAdUseTemplate onSuccess: " + materialId);
                        // adView is made visible only on success; on failure its visibility is
                        // left unchanged.
                        adView.setVisibility(View.VISIBLE);
                        recordAdShown(materialId);
                        EventTracker.reportAdEvent(materialId, pageType, -1, "ads_impression",
                                material.getMaterialType(), null, System.currentTimeMillis());
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed() {
                        Logger.d(TAG, "showEmbeddedAdUseTemplate onFailed: " + materialId);
                        callback.onFailed();
                    }
                });
    }

    /**
     * Same reuse and bind flow as the template-view overload, but renders through
     * MaterialViewCompat.setMaterial with renderType and the mediator's mediation object. When no
     * material is available it waits for a load for every id, not only 2916, and binds the result
     * from the callback.
     */
    public static void showEmbeddedAd(final AdBaseItem adItem
            , final MaterialViewCompat adView
            , final ViewGroup adContainerView
            , final String renderType
            , final int position) {
        adContainerView.removeAllViews();
        FrameLayout exsitingAdView = adItem.getAdUnit().getAdView();
        if (exsitingAdView != null) {
            ViewGroup parent = (ViewGroup) exsitingAdView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            adContainerView.addView(exsitingAdView);
            return;
        }

        final int davinciId = adItem.getAdUnit().getMaterialId();
        Logger.d(TAG, "showEmbeddedAd: " + davinciId);
        recordAdShouldShow(davinciId);
        EventTracker.reportAdEvent(davinciId, adItem.getType().toString(), position,
                "ads_should_show", -1, null, System.currentTimeMillis());
        final long startTime = System.currentTimeMillis();
        IEmbeddedMaterial ad = adItem.getAdUnit().getAd();
        if (ad == null) {
            ad = VeeuSdk.getMaterialMediator().getEmbeddedMaterial(davinciId);
        }
        if (ad != null) {
            ad.setOnMaterialClickListener(new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    recordAdClick(davinciId);
                    EventTracker.reportAdEvent(davinciId, adItem.getType().toString(), position,
                            "ads_click", -1, null, System.currentTimeMillis());
                }
            });

            adView.setMaterial(ad, renderType, VeeuSdk.getMaterialMediator().getMediation());

            adItem.getAdUnit().setAd(ad);
            adItem.getAdUnit().setAdView(adView);

            recordAdShown(davinciId);
            EventTracker.reportAdEventWithShowTime(davinciId, adItem.getType().toString(), position,
                    "ads_impression", ad.getMaterialType(), ad.getBannerUrl(),
                    System.currentTimeMillis(), System.currentTimeMillis() - startTime);
            adContainerView.addView(adView);
        } else {
            // The loaded material is bound into this container when onFinished runs; onFailed is
            // empty, leaving the container cleared.
            requestAd(davinciId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    final IEmbeddedMaterial ad = VeeuSdk.getMaterialMediator().getEmbeddedMaterial(davinciId);
                    if (ad != null) {
                        ad.setOnMaterialClickListener(new OnMaterialClickListener() {
                            @Override
                            public void onMaterialClick() {
                                recordAdClick(davinciId);
                                EventTracker.reportAdEvent(davinciId, adItem.getType().toString(), position,
                                        "ads_click", -1, null, System.currentTimeMillis());
                            }
                        });

                        adView.setMaterial(ad, renderType, VeeuSdk.getMaterialMediator().getMediation());

                        adItem.getAdUnit().setAd(ad);
                        adItem.getAdUnit().setAdView(adView);

                        recordAdShown(davinciId);
                        EventTracker.reportAdEventWithShowTime(davinciId, adItem.getType().toString(), position,
                                "ads_impression", ad.getMaterialType(), ad.getBannerUrl(),
                                System.currentTimeMillis(), System.currentTimeMillis() - startTime);
                        adContainerView.addView(adView);
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    /**
     * Shows an incentive material through bbase.hades().showIncentive, which takes four listeners:
     * reward and dismiss, click, close, and fetch result. incentiveCallback may be null, as every
     * call to it is guarded.
     */
    public static void showIncentiveAd(final int materialId, final IIncentiveAdCallback incentiveCallback) {
        Logger.d(TAG, "showIncentiveAd: " + materialId);
        if (!showAdInTest(materialId)) {
            return;
        }

        // Taken before showIncentive so the fetch onSuccess can report the time from request to
        // impression.
        final long startTime = System.currentTimeMillis();
        EventTracker.reportAdEvent(materialId, "incentive", -1, "ads_should_show",
                -1, null, System.currentTimeMillis());
        bbase.hades().showIncentive(materialId, new IIncentiveMaterialListener() {
                @Override
                public void onRewarded(float amount, String rewardType) {
                    Logger.d(TAG, "showVideoAds onRewarded");
                    if (incentiveCallback != null) {
                        incentiveCallback.onReward();
                    }
                    // The caller hears of the reward before it is recorded and tracked.
                    recordAdReward(materialId);
                    EventTracker.reportAdEvent(materialId, "incentive", -1, "ads_reward",
                            -1, null, System.currentTimeMillis());
                }

                @Override
                public void onDismissed() {
                    Logger.d(TAG, "showVideoAds onDismissed");
                    if (incentiveCallback != null) {
                        incentiveCallback.onDismiss();
                    }
                }
            }, new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    recordAdClick(materialId);
                    EventTracker.reportAdEvent(materialId, "incentive", -1, "ads_click",
                            -1, null, System.currentTimeMillis());
                }
            }, new OnMaterialCloseListener() {
                @Override
                public void onMaterialClose() {
                    Logger.w(TAG, "onAdsClose");
                    recordAdClose(materialId);
                    EventTracker.reportAdEvent(materialId, "incentive", -1, "ads_close",
                            -1, null, System.currentTimeMillis());
                }
            }, new HadesManager.OnIncentiveMaterialFetchCallback() {

                @Override
                public void onFailed() {
                    Logger.d(TAG, "showVideoAds fetch onFailed");
                    if (incentiveCallback != null) {
                        incentiveCallback.onFailed();
                    }
                }

                @Override
                public void onSuccess(IIncentiveMaterial material) {
                    Logger.d(TAG, "showVideoAds fetch onSuccess:" + material.getMediationSpace());

                    recordAdShown(materialId);
                    EventTracker.reportAdEventWithShowTime(materialId, "incentive", -1, "ads_impression",
                            material.getMaterialType(), null, System.currentTimeMillis(), System.currentTimeMillis() - startTime);

                    // Refill step: another load is requested when the mediator is not ready for
                    // this id, before the caller's onSuccess runs.
                    if (!hasCachedAd(materialId)) {
                        requestAd(materialId);
                    }

                    if (incentiveCallback != null) {
                        incentiveCallback.onSuccess();
                    }
                }
            });
    }

    /**
     * Passes the id to the mediator's notifyShown; does nothing when the mediator is null.
     */
    public static void finishIncentiveAd(int materialId) {
        if (VeeuSdk.getMaterialMediator() != null) {
            VeeuSdk.getMaterialMediator().notifyShown(materialId);
        }
    }

    /**
     * Returns the mediator's isReady for the id; unlike the record helpers it expects a non-null
     * mediator.
     */
    public static boolean hasCachedAd(final int materialId) {
        return VeeuSdk.getMaterialMediator().isReady(materialId);
    }

    /**
     * Gate for the id-based entry points. Ids absent from the switch always pass; each listed id
     * takes its result from the host's setFlag with its own key, and 2928 is the only case passing
     * false as the second argument.
     */
    public static boolean showAdInTest(int materialId) {
        boolean show = true;
        switch (materialId) {
            case 2925:
                show = VeeuSdk.getHost().setFlag("back_bumperads_videodetail", true);
                break;
            case 2843:
                // 2843 needs both the flag and a config value other than default_autoplay; if
                // getConfigValue returns default_autoplay, which is also the second argument
                // given, the id is blocked.
                show = VeeuSdk.getHost().setFlag("immersivideo_ads_show", true)
                        && !"default_autoplay".equals(VeeuSdk.getHost().getConfigValue(
                        "immersivideo_feedslistplay", "default_autoplay"));
                break;
            case 2928:
                show = VeeuSdk.getHost().setFlag("dailycheckin_interstitialads", false);
                break;
            case 2927:
                show = VeeuSdk.getHost().setFlag("completetasks_bannerads", true);
                break;
            case 2916:
                show = VeeuSdk.getHost().setFlag("Ad_show_feedslisttop", true);
                break;
            case 2832:
                show = VeeuSdk.getHost().setFlag("Ad_show_feedslistother", true);
                break;
        }
        Logger.d(TAG, "showAdInTest: " + show);
        return show;
    }

    /**
     * Called before each embedded load or first bind, never on reattach; records should-show in
     * bbase usage, then calls the mediator's release for the id when a mediator exists.
     */
    public static void recordAdShouldShow(int materialId) {
        bbase.usage().recordADShouldShow(materialId);
        if (VeeuSdk.getMaterialMediator() != null) {
            VeeuSdk.getMaterialMediator().release(materialId);
        }
    }

    /**
     * Called on every success path, including popup and incentive; it records nothing in bbase
     * usage and only forwards the id to the mediator's notifyClicked.
     */
    public static void recordAdShown(int materialId) {
        if (VeeuSdk.getMaterialMediator() != null) {
            VeeuSdk.getMaterialMediator().notifyClicked(materialId);
        }
    }

    /**
     * Shared by every click listener in this class; records in bbase usage, then calls the
     * mediator's preload for the same id.
     */
    public static void recordAdClick(int materialId) {
        bbase.usage().recordADClick(materialId);
        if (VeeuSdk.getMaterialMediator() != null) {
            VeeuSdk.getMaterialMediator().preload(materialId);
        }
    }

    /**
     * Close handler shared by the popup, embedded, template and incentive paths; records the
     * close, then calls the mediator's pauseMaterial.
     */
    public static void recordAdClose(int materialId) {
        bbase.usage().recordADClose(materialId);
        if (VeeuSdk.getMaterialMediator() != null) {
            VeeuSdk.getMaterialMediator().pauseMaterial(materialId);
        }
    }

    /**
     * Invoked only from the incentive onRewarded path; it records nothing in bbase usage and only
     * calls the mediator's resumeMaterial.
     */
    public static void recordAdReward(int materialId) {
        if (VeeuSdk.getMaterialMediator() != null) {
            VeeuSdk.getMaterialMediator().resumeMaterial(materialId);
        }
    }

    /**
     * Extends the mediation custom view with an optional subtitle view; returning null makes the
     * bind code skip setting the title.
     */
    public interface IVeeuCustomMaterialView extends ICustomMaterialView {
        View getSubTitleView();
    }
}
