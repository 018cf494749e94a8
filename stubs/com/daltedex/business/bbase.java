// Stand-in for the maker's business SDK facade (not served): usage records, ads (hades), account materials, remote
// flags (ezalter), GDPR pages, rate dialog, profile data (dmp), app wall, lucky wind, permission and upgrade prompts,
// push icon, exit ad, logs. Ads, sign-in and the maker's services are plain: no ad is ever loaded, no flag is served.
package com.daltedex.business;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.func.dmp.DmpData;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.hades.ITemplate;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.tark.privacy.PrivacyImproveActivity;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

import java.util.ArrayList;
import java.util.List;

public final class bbase {

    private static final String TAG = "bbase";
    private static Application app;
    private static boolean debug;

    private static final Usage USAGE = new Usage();
    private static final Hades HADES = new Hades();
    private static final Account ACCOUNT = new Account();
    private static final Ezalter EZALTER = new Ezalter();
    private static final GdprV2 GDPR_V2 = new GdprV2();
    private static final Rate RATE = new Rate();
    private static final Dmp DMP = new Dmp();
    private static final AppWall APP_WALL = new AppWall();
    private static final LuckWind LUCK_WIND = new LuckWind();
    private static final Permission PERMISSION = new Permission();
    private static final Upgrade UPGRADE = new Upgrade();
    private static final FPush F_PUSH = new FPush();
    private static final Material MATERIAL = new Material();

    private bbase() {
    }

    public static Application app() {
        return app;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** The sign-in token: the sign-in service is not rebuilt, so there is none. */
    public static String getToken() {
        return app == null ? null : TokenProvider.getToken(app);
    }

    public static void logv(String message) {
        logv(TAG, message);
    }

    public static void logw(String message) {
        logw(TAG, message);
    }

    public static void loge(String message) {
        loge(TAG, message);
    }

    public static void log(String tag, String message) {
        if (debug) Log.d(tag, message);
    }

    public static void logv(String tag, String message) {
        if (debug) Log.v(tag, message);
    }

    public static void logw(String tag, String message) {
        Log.w(tag, message);
    }

    public static void loge(String tag, String message) {
        Log.e(tag, message);
    }

    public static Usage usage() {
        return USAGE;
    }

    public static Hades hades() {
        return HADES;
    }

    public static Account account() {
        return ACCOUNT;
    }

    public static Ezalter ezalter() {
        return EZALTER;
    }

    public static GdprV2 gdprV2() {
        return GDPR_V2;
    }

    public static Rate rate() {
        return RATE;
    }

    public static Dmp dmp() {
        return DMP;
    }

    public static AppWall appwall() {
        return APP_WALL;
    }

    public static LuckWind luckwind() {
        return LUCK_WIND;
    }

    public static Permission permission() {
        return PERMISSION;
    }

    public static Upgrade upgrade() {
        return UPGRADE;
    }

    public static FPush fpush() {
        return F_PUSH;
    }

    public static Material material() {
        return MATERIAL;
    }

    /** Starts the app's part of the SDK; the host's work (polling, last active time, shortcut) is in BBaseHost. */
    public static final class Ext {
        private Ext() {
        }

        public static void initBBaseApp(Application application, IBConfig bConfig) {
            app = application;
            debug = bConfig.isDebugMode();
            BBaseHost.start(application, bConfig);
        }

        public static void initBBaseWidgets() {
        }

        public static void setDebug(boolean enabled) {
            debug = enabled;
        }
    }

    /** Usage records: written to the log; the maker's analytics server is not rebuilt. */
    public static final class Usage {
        public void record(String key) {
            record(key, (Object) null);
        }

        public void record(String key, Object value) {
            Log.i(TAG, "usage " + (value == null ? key : key + "=" + value));
        }

        public void send() {
        }

        public void recordADFeaturePv(int davinciId) {
            record("ad_feature_pv", davinciId);
        }

        public void recordADShouldShow(int davinciId) {
            record("ad_should_show", davinciId);
        }

        public void recordADShown(int davinciId) {
            record("ad_shown", davinciId);
        }

        public void recordADClick(int davinciId) {
            record("ad_click", davinciId);
        }

        public void recordADClose(int davinciId) {
            record("ad_close", davinciId);
        }
    }

    /** The ad service: a plain stand-in that never has an ad to show. */
    public static final class Hades {
        public void checkCanLoad(HadesManager.OnCheckCanLoadCallBack callBack) {
            callBack.OnError();
        }

        public void requestMaterialBySourceName(int davinciId) {
        }

        public void requestMaterialBySourceName(int davinciId, LoadMaterialCallBack callBack) {
            if (callBack != null) callBack.onFailed();
        }

        public void finishRequest(int davinciId) {
        }

        public boolean hasCache(int davinciId) {
            return false;
        }

        public void showIncentive(int davinciId, IIncentiveMaterialListener listener, OnMaterialClickListener clickListener,
                                  OnMaterialCloseListener closeListener, HadesManager.OnIncentiveMaterialFetchCallback callback) {
            if (callback != null) callback.onFailed();
        }

        public boolean hadesShown() {
            return false;
        }

        public IMediation getMediation() {
            return null;
        }

        public IPopupMaterial fetchPopupMaterial(int davinciId) {
            return null;
        }

        public IEmbeddedMaterial fetchEmbeddedMaterial(int davinciId) {
            return null;
        }

        public List<IEmbeddedMaterial> fetchEmbeddedMaterials(int davinciId) {
            return new ArrayList<>();
        }

        public void destroy(Object material) {
        }

        public void showStrip(int davinciId, ViewGroup container, OnMaterialClickListener clickListener,
                              OnMaterialCloseListener closeListener) {
        }

        public void showMaterialByPopup(int davinciId, OnMaterialClickListener clickListener,
                                        OnMaterialCloseListener closeListener,
                                        HadesManager.OnPopupMaterialFetchCallback fetchCallback) {
            if (fetchCallback != null) fetchCallback.onFailed();
        }

        public void showEmbeddedUseBBase(int davinciId, BBaseMaterialViewCompat view, ICustomMaterialView template,
                                         OnMaterialClickListener clickListener,
                                         HadesManager.OnEmbeddedMaterialFetchCallback fetchCallback) {
            if (fetchCallback != null) fetchCallback.onFailed();
        }

        public void showEmbeddedUseTemplate(int davinciId, MaterialViewCompat view, ITemplate template,
                                            OnMaterialClickListener clickListener,
                                            HadesManager.OnEmbeddedMaterialFetchCallback fetchCallback) {
            if (fetchCallback != null) fetchCallback.onFailed();
        }
    }

    /** The account's ad slots; the maker's service assigns none here, so every slot has id 0. */
    public static final class Account {
        private final AccountConfig.Material material;

        Account() {
            List<AccountConfig.MaterialBean> others = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                others.add(new AccountConfig.MaterialBean(0));
            }
            material = new AccountConfig.Material(others, new AccountConfig.MaterialBean(0));
        }

        public AccountConfig.Material getMaterial() {
            return material;
        }
    }

    /**
     * Remote flags and experiments: the flag server is not rebuilt; a flag's value is the system property
     * "ezalter." + its key where one is set (e.g. -Dezalter.dmp_collect_enable=2), else its default.
     */
    public static final class Ezalter {
        public boolean getParamBoolValue(String key, boolean defValue) {
            String value = System.getProperty("ezalter." + key);
            return value == null ? defValue : Boolean.parseBoolean(value);
        }

        public String getParamStringValue(String key, String defValue) {
            return System.getProperty("ezalter." + key, defValue);
        }

        public String getExperimentMark() {
            return "";
        }

        public void triggerDiversion(String name) {
        }
    }

    /** GDPR pages: the policy guide is never pending; the settings page is the privacy screen. */
    public static final class GdprV2 {
        public boolean canShowPolicyGuideDialog() {
            return false;
        }

        public void startToSettingPage(Activity activity) {
            activity.startActivity(new Intent(activity, PrivacyImproveActivity.class));
        }
    }

    /**
     * The rate dialog of the maker's SDK: a plain dialog with one to five stars. Choosing stars tells the star
     * listener; confirming tells the rate listener (0 for five stars, else the stars) and then opens the store page
     * for five stars or a mail to the feedback address for fewer; Cancel only closes it.
     */
    public static final class Rate {
        public interface OnRateClickListener {
            void onClick(int rating);
        }

        public interface OnStarClickListener {
            void onClick(int rating);
        }

        public interface OnCancelListener {
            void onCancel();
        }

        private String shortTitle;
        private OnRateClickListener rateListener;
        private OnStarClickListener starListener;

        public void setShortTitle(String title) {
            shortTitle = title;
        }

        public void setOnRateClickListener(OnRateClickListener listener) {
            rateListener = listener;
        }

        public void setOnStarClickListener(OnStarClickListener listener) {
            starListener = listener;
        }

        public void setOnCancelListener(OnCancelListener listener) {
        }

        public void showRateDialog(Activity activity, String feedbackEmail) {
            String[] stars = {"\u2605", "\u2605\u2605", "\u2605\u2605\u2605", "\u2605\u2605\u2605\u2605",
                    "\u2605\u2605\u2605\u2605\u2605"};
            int[] chosen = {0};
            new android.app.AlertDialog.Builder(activity)
                    .setTitle(shortTitle)
                    .setSingleChoiceItems(stars, -1, (dialog, which) -> {
                        chosen[0] = which + 1;
                        if (starListener != null) starListener.onClick(chosen[0]);
                    })
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        if (chosen[0] == 0) return;
                        if (rateListener != null) rateListener.onClick(chosen[0] == 5 ? 0 : chosen[0]);
                        if (chosen[0] < 5) {
                            new com.daltedex.business.utils.EmailChooser(activity, feedbackEmail).show();
                            return;
                        }
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    android.net.Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (android.content.ActivityNotFoundException e) {
                            // no store app
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }

    /** Profile data for the maker's data service, which is not rebuilt: written to the log. */
    public static final class Dmp {
        public void recordAge(int year, int month, int day) {
            Log.i(TAG, "dmp birthday " + year + "-" + month + "-" + day);
        }

        public void recordGender(DmpData.Gender gender) {
            Log.i(TAG, "dmp gender " + gender);
        }
    }

    public static final class AppWall {
        public void init() {
        }

        public void requestData() {
        }
    }

    public static final class LuckWind {
        public void showLuckWind() {
        }
    }

    public static final class Permission {
        public void showDialogFirstStart(Activity activity, boolean a, boolean b, boolean c) {
        }
    }

    public static final class Upgrade {
        public void checkUpdate() {
        }
    }

    public static final class FPush {
        public void setNotificationIcon(int icon) {
        }
    }

    public static final class Material {
        private final Exit exit = new Exit();

        public Exit exit() {
            return exit;
        }
    }

    /** The exit ad: never shown, so the fragment the app provides for it is not asked for. */
    public static final class Exit {
        public interface ExitFragmentProvider {
            Fragment getFragment();
        }

        public void setExitFragmentProvider(ExitFragmentProvider provider) {
        }
    }
}
