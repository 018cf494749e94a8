/*
 * Runs PrivacyImproveActivity's preferences through their click listeners and confirmation
 * dialogs, then checks PrivacyPolicyHelper's switches, the checkbox states and what the screen
 * wrote to the usage_gdpr preferences. Turning usage statistics off is confirmed in a dialog and
 * turns personalised ads off with it; turning it back on needs no dialog and brings both back. Ads
 * can be turned off alone, and the erase option shows a message and records the confirmation while
 * staying on the screen.
 */
package com.daltedex.tark.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyImproveActivityTest {

    /**
     * Calls the listener directly, as a tap on the row would, without a preference list to click
     * in.
     */
    private static void click(Preference preference) {
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
    }

    private static AlertDialog confirm() {
        // The dialog the last click opened; if it opened none, this is null and the next call
        // throws.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button's handler left on the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String recorded(Context context, String key) {
        // Each setting is stored as a string under "/GDPR_DATA/SETTINGS/" plus its key; null means
        // it was never written.
        return context.getSharedPreferences("usage_gdpr", Context.MODE_PRIVATE).getString("/GDPR_DATA/SETTINGS/" + key, null);
    }

    @Test
    public void switchingOffStatisticsAsksAndSwitchesOffAdsToo() {
        PrivacyImproveActivity activity = Robolectric.setupActivity(PrivacyImproveActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.optpage_help_improve), toolbar.getTitle());
        CheckBoxPreference statistics = (CheckBoxPreference) activity.findPreference("option_send_usage_statistics");
        CheckBoxPreference ads = (CheckBoxPreference) activity.findPreference("option_subscribe_personalized_advertisement");
        // Both options start on, and ads can be changed while statistics is on.
        assertTrue(statistics.isChecked());
        assertTrue(ads.isEnabled());

        click(statistics);
        AlertDialog dialog = confirm();
        assertEquals(activity.getString(R.string.hint_privacy_confirm_disable_userdata_collect_msg),
                shadowOf(dialog).getMessage().toString());
        PrivacyPolicyHelper helper = PrivacyPolicyHelper.getInst(activity);
        assertFalse(helper.isUsageCollectEnabled());
        assertFalse(helper.isSubscribeAdvertisementEnabled());
        assertFalse(statistics.isChecked());
        // Ads is disabled, not only unchecked, while statistics is off.
        assertFalse(ads.isEnabled());
        assertEquals("false", recorded(activity, "option_send_usage_statistics"));
        // Opening the screen is itself recorded, as ACTIVITY_IMPROVE = open.
        assertEquals("open", recorded(activity, "ACTIVITY_IMPROVE"));

        // switching it on again needs no confirmation
        click(statistics);
        // Ads comes back on together with statistics.
        assertTrue(helper.isUsageCollectEnabled());
        assertTrue(helper.isSubscribeAdvertisementEnabled());
        assertEquals("true", recorded(activity, "option_send_usage_statistics"));
    }

    @Test
    public void switchingOffAdsKeepsStatistics() {
        PrivacyImproveActivity activity = Robolectric.setupActivity(PrivacyImproveActivity.class);
        // Turning ads off also goes through a confirmation dialog.
        click(activity.findPreference("option_subscribe_personalized_advertisement"));
        confirm();
        PrivacyPolicyHelper helper = PrivacyPolicyHelper.getInst(activity);
        assertFalse(helper.isSubscribeAdvertisementEnabled());
        // Statistics is left on.
        assertTrue(helper.isUsageCollectEnabled());
        assertEquals("false", recorded(activity, "option_subscribe_personalized_advertisement"));
    }

    @Test
    public void eraseShowsTheFeedbackAddress() {
        PrivacyImproveActivity activity = Robolectric.setupActivity(PrivacyImproveActivity.class);
        click(activity.findPreference("option_erase_privacy_data"));
        AlertDialog dialog = confirm();
        // The erase message names the feedback address to write to.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("feedback@app.example"));
        assertEquals("confirm", recorded(activity, "option_erase_privacy_data"));
        // The erase option stays on the screen after confirming.
        assertNotNull(activity.findPreference("option_erase_privacy_data"));
    }
}
