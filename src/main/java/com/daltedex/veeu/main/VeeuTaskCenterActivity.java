/*
 * Hosts the task center fragment below a bar that shows the coin balance, an info button, and
 * either a login button or the user's profile picture. The fragment reports coin totals through a
 * listener that formats them into the bar. Login and logout broadcasts from LocalBroadcastManager
 * re-run updateLoginState; the receiver is registered in onCreate and unregistered in onDestroy.
 * On the first launch an explanation dialog is shown once, and the info button can show it again
 * at any time.
 */
package com.daltedex.veeu.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.veeu.base.VeeuBaseActivity;
import com.daltedex.veeu.base.widget.VeeuDialog;
import com.daltedex.veeu.launch.AdLauncher;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.reward.VeeuTaskCenterFragmentWrap;
import com.daltedex.veeu.reward.task.view.VeeuTaskCenterFragment;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;
import com.daltedex.veeu.util.PointFormatter;

public class VeeuTaskCenterActivity extends VeeuBaseActivity {
    private VeeuTaskCenterFragment fragment;

    private TextView infoButton;
    private TextView backButton;
    private TextView coinsView;

    private TextView loginButton;
    private ImageView profileImage;

    private LocalBroadcastManager broadcastManager;

    // Refreshes the login area when the login state changes.
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "INTENT_ACTION_LOGIN_SUCCESS":
                case "INTENT_ACTION_LOGOUT_SUCCESS": {
                    updateLoginState();
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        // initViews has to run before registerLoginReceiver and updateLoginState, because both
        // paths touch the login button and profile image it looks up.
        initViews();
        registerLoginReceiver();

        fragment = new VeeuTaskCenterFragmentWrap();

        fragment.setCoinsListener(new VeeuTaskCenterFragment.OnCoinsChangeListener() {
            @Override
            public void onCoinsUpdated(int coins) {
                // Each coin total pushed by the fragment is turned into display text by
                // PointFormatter and replaces the bar's text.
                String formatted = PointFormatter.format(coins);
                coinsView.setText(formatted);
            }
        });

        // The activity's own extras become the fragment's arguments, so options passed to this
        // screen reach the fragment.
        fragment.setArguments(getIntent().getExtras());

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.root_task_center_in_activity, fragment).commit();


        updateLoginState();
    }

    private void registerLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("INTENT_ACTION_LOGIN_SUCCESS");
        filter.addAction("INTENT_ACTION_LOGOUT_SUCCESS");

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(loginReceiver, filter);
    }

    private void initViews() {

        backButton = findViewById(R.id.tv_back_task_center);
        infoButton = findViewById(R.id.tv_info_task_center);
        coinsView = findViewById(R.id.tv_coins);

        loginButton = findViewById(R.id.tv_login);
        profileImage = findViewById(R.id.img_profile);

        backButton.setOnClickListener(this::onBackClicked);
        infoButton.setOnClickListener(this::onInfoClicked);
        loginButton.setOnClickListener(this::onLoginClicked);

        // The flag defaults to true, so the dialog appears on the first launch. The flag is then
        // stored as false, so later launches skip it.
        boolean isFirstRun = FeedsPrefs.getInstance().getBooleanOrDefault("VeeuTaskCenterActivity_First_Run", true);
        if (isFirstRun) {
            showFinishTaskDialog(this);
            FeedsPrefs.getInstance().putBoolean("VeeuTaskCenterActivity_First_Run", false);
        }
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void onInfoClicked(View view) {
        showFinishTaskDialog(this);
        EventTracker.reportClickEvent(this, view.getTag(), System.currentTimeMillis());
    }

    private void onLoginClicked(View view) {
        // Calls AdLauncher.showAd with this activity and 2000, then reports the click with the
        // view's tag.
        AdLauncher.showAd(this, 2000);
        EventTracker.reportClickEvent(this, view.getTag(), System.currentTimeMillis());
    }

    /**
     * When logged out, the login button is shown and the profile image hidden; when logged in, the
     * reverse. The host user's picture URL is loaded with Glide only when present. Without user
     * info or with an empty URL, the image keeps its current content.
     */
    private void updateLoginState() {
        boolean loginState = VeeuApiService.isLogIn();

        if (!loginState) {
            loginButton.setVisibility(View.VISIBLE);
            profileImage.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.GONE);
            profileImage.setVisibility(View.VISIBLE);

            HostUserInfo info = VeeuApiService.getHostUser();
            if (info != null && info.getUser() != null) {
                Logger.debug("VeeuTaskCenterActivity", "updateView -> info = [%s]", info.getUser().toString());
                String url = info.getUser().getProfile_picture_url();

                if (!TextUtils.isEmpty(url)) {
                    Glide.with(this).load(url).into(profileImage);
                }
            }
        }
    }

    /**
     * Builds a dialog with one button, a top icon and a close icon. The button dismisses the
     * dialog and reports the button and title texts.
     */
    private void showFinishTaskDialog(Activity activity) {
        final CharSequence title = getText(R.string.veeu_reward_title_finish_task_dial);
        final CharSequence msg = getText(R.string.veeu_reward_msg_finish_task_dial);
        final CharSequence approveText = getText(R.string.veeu_btn_ok);
        new VeeuDialog.Builder(this)
                .setMessage(msg)
                .setTitle(title)
                .setTopIcon(R.drawable.veeu_icon_coins_finish_tips)
                .setButtonsEnable(false)
                .setSingleButtonEnable(true)
                .setSingleButton(approveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventTracker.reportFeedbackButtonClick(approveText.toString(), title.toString(), System.currentTimeMillis());
                    }
                })
                .setSingleButtonIcon(this.getResources().getDrawable(R.drawable.shape_task_go_bg))
                .setTopIconEnable(true)
                .setCloseIconEnable(true)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver so the broadcast manager stops holding a reference to this
        // destroyed activity's receiver.
        broadcastManager.unregisterReceiver(loginReceiver);
    }
}
