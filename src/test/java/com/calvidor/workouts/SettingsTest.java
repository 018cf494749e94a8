/*
 * Drives the settings screen the way a user reaches it, from the launcher through the home
 * screen's gear, and checks where each row leads. openSettings is the shared path: it marks the
 * guide as done, takes the intent the welcome screen starts, builds the home screen from it,
 * clicks the gear and builds the settings screen from the intent that click started. The first
 * test also checks that a rating given from settings stops the home screen's rate prompt. The
 * second checks that an unfinished premium purchase leaves the user unpaid after the application's
 * startup runs again.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.SettingActivity;
import com.calvidor.workouts.activity.WelcomeActivity;
import com.calvidor.workouts.billing.BillingManager;
import com.calvidor.workouts.refactoring.presentation.ui.activity.LanguageSettingActivity;
import com.calvidor.workouts.refactoring.presentation.ui.activity.PremiumUserActivity;
import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class SettingsTest {

    /** Home from the launcher (guide done), then the settings gear. */
    static ActivityController<SettingActivity> openSettings() {
        // With fresh preferences the welcome screen opens the guide (see StartTest); setting this
        // to false first is what lets the welcome screen's next started intent be the home
        // screen's.
        SharePreUtils.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        Intent home = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
        main.findViewById(R.id.toolbar_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Both callers take get() from the returned controller, by which point the settings
        // activity is created, resumed and visible.
        return Robolectric.buildActivity(SettingActivity.class, settings).setup().visible();
    }

    /**
     * Fails unless the intent is a chooser, then unwraps the intent carried in EXTRA_INTENT, so
     * the checks look at the share or mail intent itself.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void rowsOpenLanguageShareFeedbackAndRateAndARatingStopsThePrompt() {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = openSettings().get();
        ShadowActivity shadow = shadowOf(settings);

        settings.findViewById(R.id.setting_language_option).performClick();
        assertEquals(LanguageSettingActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.share).performClick();
        Intent share = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.app_share) + app.getString(R.string.sm_share_referrer_setting),
                share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.feedback).performClick();
        Intent mail = chosen(shadow.getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());

        // the home screen offers the rate prompt when asked to
        Intent rateAsked = new Intent(app, MainActivity.class).putExtra("show_rate", true);
        // A separate home screen built with show_rate set; its prompt is cancelled so it cannot be
        // mistaken for the dialog the rate row opens.
        Robolectric.buildActivity(MainActivity.class, rateAsked).setup();
        Dialog offered = ShadowDialog.getLatestDialog();
        assertNotNull(offered);
        offered.cancel();

        settings.findViewById(R.id.rate_us).performClick();
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        // Proves the rate row opened a dialog of its own rather than handing back the prompt
        // cancelled above.
        assertNotEquals(offered, rate);
        // Picks the item at index 3 before confirming; the test expects this choice to leave
        // NEED_TO_RATE true and LAST_RATE_FIVE_STAR false.
        shadowOf(rate).clickOnItem(3);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The defaults passed are the opposite of the expected values, so a key that was never
        // written fails the assertion.
        assertTrue(SharePreUtils.getInstance().getBoolean("NEED_TO_RATE", false));
        assertFalse(SharePreUtils.getInstance().getBoolean("LAST_RATE_FIVE_STAR", true));

        Robolectric.buildActivity(MainActivity.class, rateAsked).setup();
        // No new dialog appears: the latest one is still the rate dialog, so the home screen skips
        // its prompt even with show_rate set.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void unpaidPremiumAttemptLeavesTheUserUnpaidOnTheNextStart() {
        SettingActivity settings = openSettings().get();
        settings.findViewById(R.id.setting_item_premium_entry).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(settings).getNextStartedActivityForResult();
        // The premium row must start the premium screen for a result, with request code 107.
        assertEquals(107, forResult.requestCode);
        assertEquals(PremiumUserActivity.class.getName(), forResult.intent.getComponent().getClassName());

        PremiumUserActivity premium = Robolectric.buildActivity(PremiumUserActivity.class, forResult.intent).setup().get();
        premium.findViewById(R.id.btn_purchase).performClick();
        // The purchase attempt finishes through the main looper; after it the screen shows its
        // not-premium view, has not set result code 100 and the billing manager reports no
        // premium.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, premium.findViewById(R.id.view_premium_none_container).getVisibility());
        assertNotEquals(100, shadowOf(premium).getResultCode());
        assertFalse(BillingManager.getInstance().isPremium());

        // the next start of the app
        ((CApplication) RuntimeEnvironment.getApplication()).onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppStateManager.getInstance().isPremium());
        SettingActivity again = openSettings().get();
        // After the restart the settings screen still offers the premium entry and keeps its hint
        // hidden.
        assertEquals(View.VISIBLE, again.findViewById(R.id.setting_item_premium_entry).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.setting_item_premium_hint).getVisibility());
    }
}
