/*
 * Shows a preference screen where the user turns usage-statistics collection and personalized
 * advertising on or off, and can open an erase-data notice. Each choice is stored through
 * PrivacyPolicyHelper and recorded as a usage event via collectUsageData. onCreate loads the
 * preferences, wires their listeners in initView, inserts a toolbar, and then logs the page open.
 * The advertising option depends on the statistics option: turning statistics on turns both on,
 * and turning it off also greys out advertising. Turning either option off requires the user to
 * confirm in a dialog.
 */
package com.daltedex.tark.privacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.daltedex.tark.privacy.ui.PrivacyDetailBuilder;
import com.daltedex.tark.privacy.ui.PrivacyDialogUtils;
import com.daltedex.tark.privacy.util.CompactActivity;

public class PrivacyImproveActivity extends CompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initView, because findPreference only finds keys that this
        // resource has already added.
        addPreferencesFromResource(R.layout.privacy_improve_layout);

        initView();

        setToolBar();

        collectUsageData("ACTIVITY_IMPROVE", "open");
    }

    private void setToolBar() {
        String titleString = getString(R.string.optpage_help_improve);
        // Climbs three parents from the list view to reach the LinearLayout that wraps it. The
        // cast assumes this view structure.
        LinearLayout parent = (LinearLayout) (getListView().getParent()).getParent().getParent();
        // If a toolbar is already present, the method returns, so calling it again never adds a
        // second toolbar.
        if (parent.findViewById(R.id.toolbar) != null) {
            return;
        }
        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.privacy_toolbar, parent, false);
        // Index 0 places the toolbar above the list inside the same layout.
        parent.addView(toolbar, 0);
        toolbar.setTitle(titleString);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        // Any of these lookups can return null if the key is absent from the resource, so every
        // use below is null-checked.
        final PreferenceScreen screen = (PreferenceScreen) findPreference("privacy_preference_settings_layout");
        final CheckBoxPreference sendUsageStatistics = (CheckBoxPreference) findPreference("option_send_usage_statistics");
        final CheckBoxPreference subscribePersonalizedAdvertisement = (CheckBoxPreference) findPreference("option_subscribe_personalized_advertisement");
        final Preference erasePreference = findPreference("option_erase_privacy_data");

        if (sendUsageStatistics != null) {
            // The initial checked state mirrors the stored flag, not any state the checkbox saved
            // itself.
            sendUsageStatistics.setChecked(PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).isUsageCollectEnabled());
            sendUsageStatistics.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The stored flag, not the checkbox, picks the branch. Both branches set the
                    // checkbox explicitly, so the shown state follows the stored flag rather than
                    // the click's own toggle.
                    if (!PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).isUsageCollectEnabled()) {
                        // Turning statistics on also re-enables and checks the advertising option.
                        // Both flags are stored as true.
                        sendUsageStatistics.setChecked(true);
                        if (subscribePersonalizedAdvertisement != null) {
                            subscribePersonalizedAdvertisement.setChecked(true);
                            subscribePersonalizedAdvertisement.setEnabled(true);
                        }
                        collectUsageData("option_send_usage_statistics", "true");
                        PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setUsageCollectEnabled(true);
                        PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setSubscribeAdvertisementEnabled(true);

                    } else { // isUsageCollectEnabled
                        // The checkbox stays checked while the dialog is open, so cancelling
                        // leaves everything unchanged.
                        sendUsageStatistics.setChecked(true);
                        PrivacyDetailBuilder builder = new PrivacyDetailBuilder(PrivacyImproveActivity.this, "SEND_USAGE_STATISTICS");
                        builder.setMessage(getString(R.string.hint_privacy_confirm_disable_userdata_collect_msg));
                        String ok_text = PrivacyImproveActivity.this.getString(R.string.hint_privacy_dialog_positive_text);
                        String cancel_text = PrivacyImproveActivity.this.getString(R.string.hint_privacy_dialog_negative_text);
                        builder.setPositiveButton(ok_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirm, statistics turns off and the stored advertising flag
                                // becomes false. The advertising checkbox is shown checked but
                                // greyed out, the same state it starts in when collection is off.
                                sendUsageStatistics.setChecked(false);
                                if (subscribePersonalizedAdvertisement != null) {
                                    subscribePersonalizedAdvertisement.setChecked(true);
                                    subscribePersonalizedAdvertisement.setEnabled(false);
                                }
                                collectUsageData("option_send_usage_statistics", "false");
                                PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setUsageCollectEnabled(false);
                                PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setSubscribeAdvertisementEnabled(false);
                            }
                        });

                        // Cancel does nothing beyond closing the dialog; the checkbox keeps the
                        // checked state set above.
                        builder.setNegativeButton(cancel_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        PrivacyDialogUtils.showDialog(PrivacyImproveActivity.this, builder);
                    }
                    // Returning false means this listener does not claim the click, so the
                    // preference's default click handling continues.
                    return false;
                }
            });

        }

        // The advertising option's initial state depends on the statistics flag. If collection is
        // off, it is greyed out and shown checked, whatever its own stored flag says.
        if (subscribePersonalizedAdvertisement != null) {
            if (PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).isUsageCollectEnabled()) {
                subscribePersonalizedAdvertisement.setEnabled(true);
                subscribePersonalizedAdvertisement.setChecked(PrivacyPolicyHelper.getInst(this).isSubscribeAdvertisementEnabled());
            } else {
                subscribePersonalizedAdvertisement.setEnabled(false);
                subscribePersonalizedAdvertisement.setChecked(true);
            }
            subscribePersonalizedAdvertisement.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Same pattern as the statistics option: enabling applies at once, while
                    // disabling waits for confirmation.
                    if (!PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).isSubscribeAdvertisementEnabled()) {
                        subscribePersonalizedAdvertisement.setChecked(true);
                        PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setSubscribeAdvertisementEnabled(true);
                        collectUsageData("option_subscribe_personalized_advertisement", "true");
                    } else {
                        // The box stays checked until the user confirms; cancel leaves both the
                        // box and the stored flag as they were.
                        subscribePersonalizedAdvertisement.setChecked(true);
                        PrivacyDetailBuilder builder = new PrivacyDetailBuilder(PrivacyImproveActivity.this, "SUBSCRIBE_ADVERTISEMENT");
                        builder.setMessage(getString(R.string.hint_privacy_confirm_disable_subscribe_advertisement_msg));
                        String ok_text = PrivacyImproveActivity.this.getString(R.string.hint_privacy_dialog_positive_text);
                        String cancel_text = PrivacyImproveActivity.this.getString(R.string.hint_privacy_dialog_negative_text);
                        builder.setPositiveButton(ok_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                subscribePersonalizedAdvertisement.setChecked(false);
                                collectUsageData("option_subscribe_personalized_advertisement", "false");
                                PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).setSubscribeAdvertisementEnabled(false);
                            }
                        });

                        builder.setNegativeButton(cancel_text, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        PrivacyDialogUtils.showDialog(PrivacyImproveActivity.this, builder);
                    }
                    return false;
                }
            });
        }

        // The address is read once when the screen is built. The erase dialog then reuses it for
        // its message.
        final String feedBackEmailAddress = PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).getFeedBackEmailAddress();

        if (erasePreference != null) {
            // With an empty or null address, the erase item is removed from the screen. This only
            // happens when the screen itself was found.
            if (screen != null && TextUtils.isEmpty(feedBackEmailAddress)) {
                screen.removePreference(erasePreference);
            }

            erasePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The click is logged before the dialog opens, and confirming logs a separate
                    // "confirm" event, so a confirmed erase request produces two events.
                    collectUsageData("option_erase_privacy_data", "clicked");
                    PrivacyDetailBuilder builder = new PrivacyDetailBuilder(PrivacyImproveActivity.this, "SOURCE_ERASE_PRIVACY_DATA");
                    String ok_text = PrivacyImproveActivity.this.getString(R.string.hint_privacy_dialog_ok_text);
                    // String.format puts the feedback address into the placeholder of the summary
                    // text.
                    builder.setMessage(String.format(PrivacyImproveActivity.this.getString(R.string.optpage_erase_privacy_data_summary), feedBackEmailAddress));
                    builder.setPositiveButton(ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming only records the event; nothing else happens here.
                            collectUsageData("option_erase_privacy_data", "confirm");
                        }
                    });
                    PrivacyDialogUtils.showDialog(PrivacyImproveActivity.this, builder);
                    return false;
                }
            });
        }
    }

    private void collectUsageData(String button, String result) {
        // For example, button "option_send_usage_statistics" with result "false" is recorded under
        // "usage_gdpr" with key "/GDPR_DATA/SETTINGS/option_send_usage_statistics" and value
        // "false".
        String key = "/GDPR_DATA/SETTINGS/" + button;
        PrivacyPolicyHelper.getInst(PrivacyImproveActivity.this).recordUsage("usage_gdpr", key, result);
    }
}
