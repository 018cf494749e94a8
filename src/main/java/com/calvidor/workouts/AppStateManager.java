/*
 * Keeps app-wide state in one lazily created singleton: a health-report toggle, premium status, a
 * saved language choice and a workout-in-progress flag. init must run before setHealthReport,
 * saveLocale or clearLocale, because it sets the context and the SmSettings store they use;
 * CApplication.onCreate calls it after SmSettings is initialised. Premium status is held by
 * BillingManager, and init only seeds it. The saved locale is JSON in SmSettings, while the
 * health-report version and the click flag live in SharePreUtils.
 */
package com.calvidor.workouts;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.calvidor.workouts.billing.BillingManager;
import com.calvidor.workouts.refactoring.common.Flags;
import com.calvidor.workouts.refactoring.util.GsonUtils;
import com.calvidor.workouts.refactoring.data.language.LanguageInfo;
import com.calvidor.workouts.refactoring.data.local.prefs.SmSettings;
import com.calvidor.workouts.utils.VersionUtils;

import java.io.IOException;

public class AppStateManager {

    private static final String logTag = "a";

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static AppStateManager instance = new AppStateManager();
    }

    public static AppStateManager getInstance() {
        return Holder.instance;
    }

    private Context appContext;
    private boolean healthReportEnabled;
    private SmSettings localeStore;
    private boolean premiumFlag;

    public void init(Context context) {
        appContext = context;
        localeStore = SmSettings.getInstance();
        // Enabled unless the stored version equals the current version code. Android version codes
        // are positive, so the default 0 reads as enabled. If it was disabled at version 40
        // (stored 40), it shows as enabled again after an upgrade to 41.
        healthReportEnabled = SharePreUtils.getInstance().getInt("sm_health_report_disable_version", 0) != VersionUtils.getVersionCode(context);
        // The key is removed once it has been read, so the conversion to premium type 1 happens
        // only once. Later starts take the loadPremiumType path.
        if (localeStore.getBoolean("key_is_premium", false)) {
            localeStore.remove("key_is_premium");
            BillingManager.getInstance().setPremiumType(1);
        } else {
            BillingManager.getInstance().loadPremiumType();
        }
        bbase.logv("vip_tag", "init premium state: " + premiumFlag);
    }

    public boolean isHealthReport() {
        bbase.logv("HealthReport: " + healthReportEnabled);
        return false;
    }

    /**
     * Pairs with the check in init: disabling at version 41 stores 41, so init reads it as
     * disabled until the version code changes.
     */
    public void setHealthReport(boolean enabled) {
        bbase.logv("HealthReport:set " + enabled);
        healthReportEnabled = enabled;
        // Stores the current version code when disabling, and the default 0 when enabling.
        SharePreUtils.getInstance().putInt("sm_health_report_disable_version", enabled ? 0 : VersionUtils.getVersionCode(appContext));
    }

    /**
     * Asks BillingManager on every call, so the result follows the latest premium type set by init
     * or by a billing query.
     */
    public boolean isPremium() {
        return BillingManager.getInstance().isPremium();
    }

    public boolean isNotPremium() {
        return !isPremium();
    }

    public boolean hasPremiumUserClicked() {
        return SharePreUtils.getInstance().getBoolean("key_has_premium_user_clicked", false);
    }

    public void setPremiumUserClicked(boolean userClicked) {
        SharePreUtils.getInstance().putBoolean("key_has_premium_user_clicked", userClicked);
    }

    public void saveLocale(LanguageInfo languageInfo) {
        try {
            // If serialisation throws an IOException, the stack trace is printed and the
            // previously saved value stays in place.
            String content = GsonUtils.toJson(languageInfo, 1);
            localeStore.putString("key_save_locale", content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clearLocale() {
        // Writes an empty string rather than removing the key. loadLocale treats empty as no saved
        // locale.
        localeStore.putString("key_save_locale", "");
    }

    public LanguageInfo loadLocale() {
        // Reads SmSettings.getInstance() directly, so it does not depend on init. It returns null
        // when nothing was saved or the value was cleared.
        String content = SmSettings.getInstance().getString("key_save_locale", "");
        if (!TextUtils.isEmpty(content)) {
            return GsonUtils.fromJson(content, LanguageInfo.class, 1);
        }
        return null;
    }

    public boolean isInWorkout() {
        // The flag is the static Flags.enabled, so every reader of that field sees the same value,
        // whichever instance set it.
        return Flags.enabled;
    }

    public void setInWorkout(boolean inWorkout) {
        bbase.logv(logTag, "DisplayController, setInWorkout " + inWorkout);
        Flags.enabled = inWorkout;
    }
}
