/*
 * Application entry point that runs its setup only in the main process: privacy settings, locale,
 * the bbase framework, ads, billing, sharing and a broadcast receiver, plus first-run preference
 * values. Lifecycle callbacks count started activities. When the app comes back to the foreground
 * after onConfigurationChanged has seen a locale change, applyLocale(true) reapplies the saved
 * language and reopens the main activity. The static currentContext holds a context localised to
 * the saved language, or the application itself. Billing query results reach purchaseListener,
 * which updates BillingManager's premium type and records expiry. LocaleHelper and SmSettings are
 * initialised before AppStateManager.init and applyLocale read them.
 */
package com.calvidor.workouts;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.billing.BillingConfigProvider;
import com.daltedex.billing.PurchaseService;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.billing.purchase.listener.PurchaseQueryListener;
import com.daltedex.billing.purchase.listener.PurchaseStateListener;
import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;
import com.daltedex.colibrow.sharekits.ShareKits;
import com.daltedex.colibrow.sharekits.ShareUsage;
import com.daltedex.privacywrapper.ConfigSettings;
import com.daltedex.privacywrapper.GdprWrapper;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;
import com.daltedex.veeu.VeeuSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.calvidor.workouts.bbase.BConfig;
import com.calvidor.workouts.billing.BillingManager;
import com.calvidor.workouts.billing.UsageRecorder;
import com.calvidor.workouts.bridge.AccountBridge;
import com.calvidor.workouts.bridge.BBaseBridge;
import com.calvidor.workouts.bridge.MaterialBridge;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.fragment.ExitingProgressFragment;
import com.calvidor.workouts.network.NetStateChangeReceiver;
import com.calvidor.workouts.refactoring.timer.SubscriptionTier;
import com.calvidor.workouts.refactoring.util.LocaleHelper;
import com.calvidor.workouts.refactoring.data.language.LanguageInfo;
import com.calvidor.workouts.refactoring.data.local.prefs.SmSettings;
import com.calvidor.workouts.refactoring.presentation.helper.ContextLocalizer;
import com.calvidor.workouts.refactoring.presentation.helper.PremiumAnalytics;
import com.calvidor.workouts.refactoring.presentation.ui.ActivityNavigator;
import com.calvidor.workouts.refactoring.share.usage.UsageRecordManager;
import com.calvidor.workouts.utils.AdHelper;
import com.calvidor.workouts.utils.DataInitializer;
import com.calvidor.workouts.utils.VersionUtils;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.squareup.leakcanary.LeakCanary;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CApplication extends BBaseDaemonApplication {

    /**
     * Set to false during the very first launch, before app_first_use_time has been stored.
     */
    public static boolean showFirstUseAd = true;
    public static long materialRequestTime = -1;
    /**
     * True only while requestMaterial has a request in flight. It is cleared on finish, on
     * failure, or when the request call throws.
     */
    public static boolean materialLoading =  false;
    /**
     * Stays null until initRemoteConfig runs; onCreate does not call it.
     */
    public static FirebaseRemoteConfig remoteConfig;

    private static final String TAG = "CApplication";

    /**
     * Set by applyLocale(false) during onCreate and replaceable through setCurrentContext.
     */
    private static Context currentContext;
    /**
     * The locale captured when the last started activity stops. It is null until the app first
     * goes to the background, so a configuration change before that never sets localeChanged.
     */
    private Locale currentLocale;

    private boolean localeChanged = false;

    private PurchaseQueryListener purchaseListener = new PurchaseQueryListener() {
        @Override
        public void onQueryFinished(int responseCode, List<PurchaseInfo> list) {
            // A non-zero response code is only logged, and the stored premium type is left
            // unchanged.
            if (responseCode == 0) {
                handleSubscribeResult(list);
            } else {
                bbase.log("vip_tag", "app onBillingPurchaseQueryFinished: resp " + responseCode);
            }
        }

        private void handleSubscribeResult(List<PurchaseInfo> list) {
            int subscriptionLevel = SubscriptionTier.getSubscriptionLevel(list);
            int localPremium = BillingManager.getInstance().getPremiumType();
            if (localPremium != 0 && subscriptionLevel == 0) {
                Map map = new HashMap<>();
                map.put("local_premium", localPremium);
                bbase.usage().record("premium_expire", map);
                bbase.logv("vip_tag", "handleSubscribeResult: " + "PREMIUM_EXPIRE");
            }
            // Always overwrites the stored premium type, so a successful query decides premium
            // status.
            BillingManager.getInstance().setPremiumType(subscriptionLevel);
            bbase.log("vip_tag", "app : isVip " + BillingManager.getInstance().isPremium());
        }
    };

    private boolean receiverRegistered = false;

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = Utils.getProcessName(this, Process.myPid());
        // background process.
        if (processName == null || !processName.equals(getPackageName())) {
            return;
        }
        GdprWrapper.Companion.getInstance(this).init(
                new ConfigSettings.Builder()
                        .setDebugModeEnabled(false)
                        .build()
        );

        LocaleHelper.init(this);
        SmSettings.getInstance().init(this);

        initBBase();

        LeakCanary.install(this);

        // A stored value of 0 means the app has never been opened. Storing the current time makes
        // later launches skip this block.
        if (SharePreUtils.getInstance().getLong("app_first_use_time", 0) == 0) {
            SharePreUtils.getInstance().putBoolean("APP_OPEN_DIFF_ADVIEW", true);
            showFirstUseAd = false;
            SharePreUtils.getInstance().putLong("app_first_use_time", System.currentTimeMillis());
        }

        AppStateManager.getInstance().init(this);
        NetStateChangeReceiver.register(this);

        // Written once on the first run and never updated afterwards.
        if (SharePreUtils.getInstance().getLong("FIRST_TIME_121", 0) == 0) {
            SharePreUtils.getInstance().putLong("FIRST_TIME_121", System.currentTimeMillis());
        }

        registerActivityLifecycleCallbacks(activityCallbacks);

        // Seeding and the version check run on a separate thread, at the same time as the
        // remaining init calls below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!DataInitializer.hasAchievements()) {
                    DataInitializer.initAchievements();
                }
                if (!DataInitializer.hasChallenges()) {
                    DataInitializer.initChallenges();
                }

                int lastVersion = SharePreUtils.getInstance().getInt("LAST_VERSION_CODE", 0);
                int currentVersion = VersionUtils.getVersionCode(CApplication.this);
                // On an upgrade (for example last 40, current 41), NEED_TO_RATE is reset to false.
                // A fresh install has lastVersion 0, so it resets too. The current version is then
                // stored either way.
                if (currentVersion > lastVersion) {
                    SharePreUtils.getInstance().putBoolean("NEED_TO_RATE", false);
                }
                SharePreUtils.getInstance().putInt("LAST_VERSION_CODE", currentVersion);
            }
        }).start();

        initAppWall();
        initAdSdk();
        // Called with false, it only builds currentContext and does not navigate.
        applyLocale(false);
        initBilling();
        initShareKits();
        registerSpReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The default locale is updated on every change. localeChanged compares only against the
        // locale captured when the app last went to the background.
        final Locale newLocale = LocaleHelper.getConfigurationLocale(newConfig);
        LocaleHelper.updateDefaultLocale(newLocale);
        if (currentLocale != null && !currentLocale.equals(newLocale)) {
            localeChanged = true;
        } else {
            localeChanged = false;
        }
    }

    /**
     * With openMain true, it sets the app locale and reopens the main activity. With false, it
     * wraps the application in a context for that locale. When no language is saved, it just sets
     * currentContext to the application and never navigates.
     */
    private void applyLocale(boolean openMain) {
        LanguageInfo lang = AppStateManager.getInstance().loadLocale();
        if (lang != null && !lang.isLanguageEmpty()) {
            if (openMain) {
                LocaleHelper.setAppLocale(this, new Locale(lang.getLanguage(), lang.getCountry()));
                ActivityNavigator.getInstance().openMainActivity(this, true);
            } else {
                currentContext = ContextLocalizer.localize(this, new Locale(lang.getLanguage(), lang.getCountry()));
            }
        } else {
            currentContext = this;
        }
    }

    public static Context getCurrentContext() {
        return currentContext;
    }

    public static void setCurrentContext(Context mcontext) {
        CApplication.currentContext = mcontext;
    }

    @Override
    public String getApplicationId() {
        return "man.workout.abs.fitness.loseweight";
    }

    public void initBBase() {
        bbase.Ext.initBBaseApp(this, new BConfig());
        bbase.Ext.initBBaseWidgets();
        FirebaseAnalytics.getInstance(this);
        bbase.fpush().setNotificationIcon(R.mipmap.small_icon);
        SMDataHelper.getInstance();

        // The provider is a lambda, so each request gets a new ExitingProgressFragment.
        bbase.material().exit().setExitFragmentProvider(() -> createExitFragment());
    }

    private static Fragment createExitFragment() {
        return ExitingProgressFragment.newInstance();
    }

    private Application.ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {

        // The number of started activities that have not yet stopped. Zero means the app is in the
        // background.
        private int startedCount = 0;
        private boolean firstStart = true;

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount == 0) {
                // A snapshot taken when the last visible activity stops, for
                // onConfigurationChanged to compare against.
                currentLocale = LocaleHelper.getCurrentLocale(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // The check runs before the increment, so only the background-to-foreground step
            // (count 0 to 1) can trigger it. The first start of the process is skipped, and
            // localeChanged is cleared after the language is reapplied.
            if (startedCount == 0) {
                if (!firstStart && localeChanged) {
                    applyLocale(true);//执行切换语言
                    localeChanged = false;
                }
                firstStart = false;
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity,
                                      Bundle savedInstanceState) {
        }
    };

    private void initAppWall() {
        bbase.appwall().init();
    }

    private void initBilling() {
        String publicKey = "YOUR_BILLING_PUBLIC_KEY";
        // The provider supplies the billing layer with a token, a server address and a usage
        // callback on demand.
        PurchaseService.init(this, publicKey,
                null, new BillingConfigProvider() {
                    private com.daltedex.billing.usage.UsageCallback usageCallback;

                    @Override
                    public String getToken() {
                        return TokenProvider.getToken(bbase.app());
                    }

                    @Override
                    public String getServerAddress() {
                        // If ServerLocator throws, the display name of the GLOBAL region is
                        // returned instead.
                        try {
                            return ServerLocator.getServerAddress();
                        } catch (Exception e) {
                            return ServerRegion.GLOBAL.getDisplayName();
                        }
                    }

                    @Override
                    public com.daltedex.billing.usage.UsageCallback getUsageCallback() {
                        // Created on the first request and reused on later calls.
                        if (usageCallback == null) {
                            usageCallback = new UsageRecorder();
                        }
                        return usageCallback;
                    }
                });
        PurchaseService.getInstance().setPurchaseStateListener((PurchaseStateListener) null);
        // Only successful queries update BillingManager's SKU ids; failed responses are ignored.
        PurchaseService.getInstance().setOwnedPurchasesListener(new PurchaseQueryListener() {
            @Override
            public void onQueryFinished(int responseCode, List<PurchaseInfo> list) {
                if (responseCode == 0) {
                    BillingManager.getInstance().updateSkuIds(list);
                }
            }
        });
        PurchaseService.getInstance().addPurchaseQueryListener(purchaseListener);
    }

    private void initAdSdk() {
        VeeuSdk.setMaterialMediator(new MaterialBridge());
        VeeuSdk.init(this, new BBaseBridge());
        VeeuSdk.setUserAccount(new AccountBridge());
        VeeuSdk.setLogEnabled(false);
    }

    private void initShareKits() {
        ShareKits.getInstance().init(this);
        ShareKits.getInstance().initPlatforms(this);
        ShareUsage.getInstance().setUsageRecorder(new UsageRecordManager());
    }

    private void registerSpReceiver() {
        // The flag keeps repeated calls on this instance from registering a second receiver.
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        IntentFilter intentFilter = new IntentFilter("com.daltedex.tark.action.SP.SHOW");
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Checks the action again even though the filter already matches it. On a match it
                // reads local premium status, records an sp_show usage event and reports the
                // purchase state.
                if (intent == null) {
                    return;
                }
                if (TextUtils.equals(intent.getAction(), "com.daltedex.tark.action.SP.SHOW")) {
                    boolean isPremium = AppStateManager.getInstance().isPremium();
                    Log.i("vip_tag","onReceive: sp_show : local premium is " + isPremium );
                    bbase.usage().record("sp_show", isPremium);
                    PremiumAnalytics.reportPurchaseState("sp", "sp_show_query");
                }
            }
        }, intentFilter);
    }

    public static void requestMaterial() {
        // The same 3 is passed to AdHelper and used as the index into getOthers() to pick the id
        // being requested.
        if (!AdHelper.isNativeAdAllowed(3)) {
            return;
        }
        CApplication.materialLoading = true;
        final int davinciId = bbase.account().getMaterial().getOthers().get(3).getDavinciId();
        try {
            // Both callbacks clear materialLoading and call finishRequest for the same id. The
            // outer catch clears the flag if issuing the request throws.
            bbase.hades().requestMaterialBySourceName(davinciId, new LoadMaterialCallBack() {
                @Override
                public void onFinished() {
                    try {
                        CApplication.materialLoading = false;
                        bbase.hades().finishRequest(davinciId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    try {
                        CApplication.materialLoading = false;
                        bbase.hades().finishRequest(davinciId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            CApplication.materialLoading = false;
            e.printStackTrace();
        }
    }

    public static void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode follows bbase.isDebug(), and defaults come from the
        // remote_config_defaults XML resource.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(bbase.isDebug())
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unregisters the network receiver that onCreate registered.
        NetStateChangeReceiver.unregister(this);
    }
}
