/*
 * Checks the privacy consent flow end to end. Reaching the home screen records the current usage
 * and ad choices. The settings row opens the privacy page, where personalised ads are turned off
 * and the page is left by its back arrow. Once every activity is stopped and the app counts as in
 * the background, the changed choices are recorded. Records are read from the usage_gdpr shared
 * preferences under path-like keys. The process lifecycle provider is set up by hand so background
 * detection can run, and the final looper advance lets the delayed background signal fire.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.SettingActivity;
import com.calvidor.workouts.activity.WelcomeActivity;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.privacy.PrivacyImproveActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void settingsRowOpensThePrivacyPageAndHomeAndBackgroundAreRecordedWithTheChoices() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences records = app.getSharedPreferences("usage_gdpr", Context.MODE_PRIVATE);
        // the system starts the manifest's lifecycle provider with the app (Robolectric starts no provider)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // With the guide off, the welcome screen goes straight to MainActivity.
        SharePreUtils.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent home = shadowOf(welcome.get()).getNextStartedActivity();
        welcome.pause().stop();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home).setup();
        // Entering the home screen writes both choices, each on at this point.
        assertEquals("usage=true,ads=true", records.getString("/GDPR_DATA/ENTER_MAIN", null));

        main.get().findViewById(R.id.toolbar_setting).performClick();
        Intent toSettings = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup();
        settings.get().findViewById(R.id.view_setting_item_privacy_policy).performClick();
        Intent toPrivacy = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(PrivacyImproveActivity.class.getName(), toPrivacy.getComponent().getClassName());

        ActivityController<PrivacyImproveActivity> privacy = Robolectric.buildActivity(PrivacyImproveActivity.class, toPrivacy).setup();
        Toolbar toolbar = privacy.get().findViewById(com.daltedex.tark.privacy.R.id.toolbar);
        assertEquals(app.getString(com.daltedex.tark.privacy.R.string.optpage_help_improve), toolbar.getTitle());
        // the title reads: white on the app's primary colour
        assertEquals(app.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) toolbar.getBackground()).getColor());
        Preference ads = privacy.get().findPreference("option_subscribe_personalized_advertisement");
        // Calls the preference's click listener directly, then confirms the dialog; the last check
        // shows this turns ads off.
        ads.getOnPreferenceClickListener().onPreferenceClick(ads);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Every TextView child of the toolbar must be white; any other child is clicked as the
        // back arrow, after which the page must be finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                assertEquals(Color.WHITE, ((TextView) toolbar.getChildAt(i)).getCurrentTextColor());
            } else {
                toolbar.getChildAt(i).performClick(); // the back arrow
            }
        }
        assertTrue(privacy.get().isFinishing());

        // Nothing is recorded for the background while activities are still started.
        assertNull(records.getString("/GDPR_DATA/APP_BACKGROUND", null));
        // the app goes to the background a moment after its last activity stops
        privacy.pause().stop().destroy();
        settings.pause().stop();
        main.pause().stop();
        // Advances the main looper by one second so the delayed background event runs and writes
        // its record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("usage=true,ads=false", records.getString("/GDPR_DATA/APP_BACKGROUND", null));
    }
}
