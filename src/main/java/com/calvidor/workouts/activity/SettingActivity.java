/*
 * Shows the settings screen: a list of stored reminders with a header view above it and a footer
 * of menu rows (feedback, rate, test) below it, plus premium entry views and a share row. onCreate
 * builds the views and loads reminders from SMDataHelper's database into a ReminderAdapter. It
 * then wires the listeners and starts a subscription SKU query whose results are handed to
 * BillingManager. The reminders field is shared by the adapter, the item click handlers and the
 * delete dialog. It is queried again on every onResume, so reminders added or edited in
 * AddReminderActivity appear when the user returns.
 */
package com.calvidor.workouts.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.adapter.ReminderAdapter;
import com.calvidor.workouts.alarm.AlarmScheduler;
import com.calvidor.workouts.billing.BillingManager;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.state.Toggle;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMReminder;
import com.calvidor.workouts.refactoring.presentation.ui.ActivityNavigator;
import com.calvidor.workouts.refactoring.presentation.ui.activity.PremiumUserActivity;
import com.calvidor.workouts.utils.BitmapUtils;
import com.calvidor.workouts.utils.FeedbackMailer;
import com.calvidor.workouts.utils.UsageRecorder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener so that the premium entry and premium hint registered in
 * initViews are handled in this class's onClick.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
  private static final String TAG = SettingActivity.class.getSimpleName();
    private ListView listView;
    private LinearLayout feedbackLayout;
    /**
     * Backs the adapter; reminder index i sits at list position i + 1 because the header view
     * takes position 0.
     */
    private ArrayList<SMReminder> reminders;
    private LinearLayout rateLayout;
    private LinearLayout testLayout;
    private LinearLayout shareLayout;
    private TextView versionText;
    private ReminderAdapter reminderAdapter;
    private View premiumEntry;
    private View premiumHint;
    private View premiumRedPoint;
    private View premiumHot;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      setupTitle();

    // Back navigation first pops every fragment back stack entry in one call (a null name with
    // POP_BACK_STACK_INCLUSIVE clears the whole stack), and closes the activity only when that
    // stack is already empty.
    if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
        bbase.usage().record("Setting_Back_Click", UsageFlags.getEnabled());
        FragmentManager fm = getSupportFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            finish();
        }
      }
        });
    }

        // Order matters: initViews creates listView and the footer rows, setupReminderList then
        // sets the adapter that loadReminders later reuses, and setupListeners needs
        // feedbackLayout, rateLayout, testLayout and listView to be assigned already.
        initViews();
        setupReminderList();
        setupListeners();
        setupAddButton();

        // A missing NEED_REFRESH extra counts as false; when it is true, a
        // REFRESH_FRAGMENT_BROADCAST is sent so that receivers of that action can refresh.
        if (getIntent().getBooleanExtra("NEED_REFRESH", false)) {
            Intent intent = new Intent();
            intent.setAction("REFRESH_FRAGMENT_BROADCAST");
            asActivity().sendBroadcast(intent);
        }
    querySkuDetails();
  }

    private void setupTitle() {
    String title = getResources().getString(R.string.settings);
        setToolbarTitle(title);
    }

    /**
     * Receives the subscription query result; a nonzero response code or a null or empty list
     * leaves BillingManager untouched, otherwise the first entry is added, and the second as well
     * when the list has more than one.
     */
    private SkuDetailsResponseListener skuListener = new SkuDetailsResponseListener() {

        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
            if (responseCode != 0) {
                return;
            }
            if (skuDetails == null || skuDetails.isEmpty()) {
                return;
            }

            SkuDetails skuDetailsMonth = skuDetails.get(0);
            BillingManager.getInstance().addSkuDetails(skuDetailsMonth);

            if (skuDetails.size() > 1) {
                SkuDetails skuDetailsAd = skuDetails.get(1);
                BillingManager.getInstance().addSkuDetails(skuDetailsAd);
            }

        }
    };

  @Override
    protected BaseActivity.SmToolbarType getToolbarType() {
        return BaseActivity.SmToolbarType.NORMAL_BACK;
    }

    /**
     * Requests details for the two subscription products under the "subs" type, with skuListener
     * receiving the reply asynchronously.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("yearly_premium_ad_free");
        skuList.add("3months_premium_ad_free");
        com.daltedex.billing.PurchaseService.getInstance().querySkuDetails("subs", skuList, skuListener);
    }

    /**
     * position is already an index into reminders, shifted past the header by the long-click
     * handler. Confirming deletes in this order: cancel the scheduled alarm, delete the database
     * row, remove the in-memory entry, then refresh the adapter.
     */
    private void showDeleteDialog(final int position) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(asActivity());
        builder.setMessage(getResources().getString(R.string.dialog_cancel_reminder_title));
        builder.setPositiveButton(getResources().getString(R.string.dialog_cancel_reminder_delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
        bbase.usage().record("Dialog_DelR_Delete_Click", UsageFlags.getEnabled());
                SMReminder reminder = reminders.get(position);
        AlarmScheduler.cancelAlarm(SettingActivity.this, reminder);
                SMDataHelper.getInstance().getDb().delete(reminder);
                reminders.remove(position);
                reminderAdapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
        bbase.usage().record("Dialog_DelR_Cancel_Click", UsageFlags.getEnabled());
            }
        });

        AlertDialog dialog = builder.create();
        // Only an outside touch is disabled here, so the user normally closes the dialog by
        // choosing one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The button colors are set after show() because AlertDialog.getButton returns the buttons
        // only once the dialog has been created.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.common_orange_color));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.common_orange_color));
        bbase.usage().record("Dialog_DelR_Show", UsageFlags.getEnabled());
  }

  @Override
  public void onResume() {
    super.onResume();
      bbase.usage().record("Setting_Activity_PV", UsageFlags.getEnabled());
    // Replaces reminders with a fresh query so that changes made in AddReminderActivity show up on
    // return.
    loadReminders();
  }

    private void loadReminders() {
        reminders = SMDataHelper.getInstance().getDb().query(SMReminder.class);
        reminderAdapter.setReminders(reminders);
    }

    private void setupAddButton() {
        findViewById(R.id.add_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        bbase.usage().record("Setting_Reminder_Add_Click", UsageFlags.getEnabled());
                Intent intent = new Intent(asActivity(), AddReminderActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        //Setting each button
        View bottomView = LayoutInflater.from(this).inflate(R.layout.fragment_me_bottom, null);
        View headerView = LayoutInflater.from(this).inflate(R.layout.fragment_me_header, null);
        listView = (ListView) findViewById(R.id.reminder_container);
        // Both views are added before setupReminderList calls setAdapter. The header takes
        // position 0, which is why the click handlers subtract 1.
        listView.addFooterView(bottomView);
        listView.addHeaderView(headerView);

        shareLayout = (LinearLayout) findViewById(R.id.share);
        versionText = (TextView) findViewById(R.id.version);
        versionText.setText("1.1.8");

        // The feedback, rate and test rows belong to the inflated footer, so they are looked up
        // through bottomView rather than the activity. The test row is hidden.
        feedbackLayout = (LinearLayout) bottomView.findViewById(R.id.feedback);
        rateLayout = (LinearLayout) bottomView.findViewById(R.id.rate_us);
        testLayout = (LinearLayout) bottomView.findViewById(R.id.test);
        testLayout.setVisibility(View.GONE);

        premiumEntry = findViewById(R.id.setting_item_premium_entry);
        premiumHint = findViewById(R.id.setting_item_premium_hint);

        premiumHint.setOnClickListener(this);
        premiumEntry.setOnClickListener(this);

        premiumRedPoint = findViewById(R.id.iv_setting_premium_redPoint);
        premiumHot = findViewById(R.id.iv_setting_premium_hot);
        // Must run after all four premium views have been assigned, since it sets the visibility
        // of each one.
        updatePremiumViews();
    }

    private void setupListeners() {

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        bbase.usage().record("Base_Feedback_Click", UsageFlags.getEnabled());
                FeedbackMailer.showEmailChooser(v.getContext());
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        bbase.usage().record("Base_Rate_Click", UsageFlags.getEnabled());
                bbase.rate().setShortTitle(getString(R.string.app_name));

                // Any rating chosen sets NEED_TO_RATE to true, and LAST_RATE_FIVE_STAR records
                // whether that rating was the five-star one.
                bbase.rate().setOnRateClickListener(rating -> {
                    UsageRecorder.recordEventWithCount("RATE_FEEDBACK_CLICK", rating);
                    // a rating of 0 stands for five stars
                    SharePreUtils.getInstance().putBoolean("LAST_RATE_FIVE_STAR", rating == 0);
                    SharePreUtils.getInstance().putBoolean("NEED_TO_RATE", true);
                });
                bbase.rate().setOnStarClickListener(rating -> {
                    UsageRecorder.recordEventWithCount("RATE_STAR_CLICK", rating);
                });
                bbase.rate().showRateDialog(asActivity(), "support@app.example");
                UsageRecorder.recordEvent("ratewindow_show");
                // Stores the time the rate dialog was shown, in milliseconds since the epoch.
                SharePreUtils.getInstance().putLong("LAST_SHOW_RATE_US", System.currentTimeMillis());
            }
        });

        testLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, TestActivity.class).setAction("action_seven_fit_test"));
            }
        });

    shareLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
                bbase.usage().record("Setting_Share_Click", UsageFlags.getEnabled());
        shareApp();
      }
    });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int enterPosition, long id) {
                bbase.usage().record("Setting_Reminder_Item_Click", UsageFlags.getEnabled());
                // The header occupies position 0 and the footer comes after the last reminder.
                // With three reminders, positions 1 to 3 map to indices 0 to 2, while the header
                // (0) and the footer (4) fail the check and are ignored.
                if (reminders.size() >= enterPosition && enterPosition > 0) {
                    final SMReminder reminder = reminders.get(enterPosition - 1);
                    Intent intent = new Intent(asActivity(), AddReminderActivity.class);
                    intent.putExtra("reminder", reminder);
                    startActivity(intent);
                }
      }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                bbase.usage().record("Setting_Reminder_Long_Click", UsageFlags.getEnabled());
                // Returning true consumes every long press, including ones on the header and
                // footer, so no item click follows it.
                if (reminders.size() >= position && position > 0) {
                    showDeleteDialog(position - 1);
                }
        return true;
      }
    });
  }

    /**
     * Performs the first query and binds the adapter; each later onResume swaps a new list into
     * this same adapter through loadReminders.
     */
    private void setupReminderList() {
        reminders = SMDataHelper.getInstance().getDb().query(SMReminder.class);
        reminderAdapter = new ReminderAdapter(this, R.layout.reminder_item, reminders);
        listView.setAdapter(reminderAdapter);
    }

  @Override
  protected int getLayoutId() {
        return R.layout.fragment_me_layout;
  }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the rate click listener set in setupListeners, so bbase.rate() no longer keeps
        // this screen's callback after it is destroyed.
        bbase.rate().setOnRateClickListener(null);
    }

    private void shareApp() {
        BitmapUtils.shareText(getResources().getString(R.string.app_share) + getString(R.string.sm_share_referrer_setting));
    }

    /**
     * Premium users see the hint instead of the entry. Until the entry has been clicked the red
     * point shows; afterwards the hot marker takes its place. INVISIBLE keeps each marker's layout
     * space.
     */
    private void updatePremiumViews() {
        boolean isPremium = AppStateManager.getInstance().isPremium();
        premiumEntry.setVisibility(isPremium ? View.GONE : View.VISIBLE);
        premiumHint.setVisibility(isPremium ? View.VISIBLE : View.GONE);

        boolean hasUserClicked = AppStateManager.getInstance().hasPremiumUserClicked();
        if (hasUserClicked) {
            premiumRedPoint.setVisibility(View.INVISIBLE);
            premiumHot.setVisibility(View.VISIBLE);
        } else {
            premiumRedPoint.setVisibility(View.VISIBLE);
            premiumHot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only this request and result code pair refreshes state: the premium views are
        // recomputed, and a Toggle event carrying the current premium flag is posted on the
        // default EventBus for its subscribers.
        if (requestCode == 107 &&
                resultCode == 100) {
            Log.d(TAG, "onActivityResult: ACTIVITY_REQUEST_CODE_START_PREMIUM_PURCHASE");
            updatePremiumViews();
            EventBus.getDefault().post(new Toggle(AppStateManager.getInstance().isPremium()));
        }

    }

    @Override
    public void onClick(View view) {
        // The first click on the entry sets the clicked flag before updatePremiumViews runs, so
        // the red point switches to the hot marker straight away. The hint opens the same
        // PremiumUserActivity but changes no flag.
        if (view == premiumEntry) {
            bbase.usage().record("premium_purchase_entry_click", UsageFlags.getEnabled());
            PremiumUserActivity.start(this);
            if (!AppStateManager.getInstance().hasPremiumUserClicked()) {
                AppStateManager.getInstance().setPremiumUserClicked(true);
            }
            updatePremiumViews();
        } else if (view == premiumHint) {
            bbase.usage().record("premium_purchase_entry_already_click", UsageFlags.getEnabled());
            PremiumUserActivity.start(this);
        } else {
            // Any other view is matched by id; only the language option and privacy policy rows do
            // anything, and any other id is ignored.
            switch (view.getId()) {
                case R.id.setting_language_option:
                    bbase.usage().record("language_option_click", UsageFlags.getEnabled());
                    ActivityNavigator.getInstance().openLanguageSettings((Context) this);
                    break;

                case R.id.view_setting_item_privacy_policy:
                    bbase.gdprV2().startToSettingPage(this);
                    break;

            }
        }
    }
}
