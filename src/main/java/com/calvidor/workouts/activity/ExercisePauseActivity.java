/*
 * Pause screen shown over a running workout. It displays the exercise name and percentage from the
 * intent, a native ad slot that is visible only for non-premium users, and a resume button.
 * Resuming, by button or back key, broadcasts "action_button_resume_notification" with type
 * "resume" and closes the screen. A "CLOSE_BROADCAST" received while the screen is open closes it
 * without sending that resume broadcast. The receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.calvidor.workouts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.bbase.CustomMaterialView;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.refactoring.presentation.ui.ActivityNavigator;
import com.calvidor.workouts.utils.AdHelper;

public class ExercisePauseActivity extends BaseActivity {
    private TextView nameView;
    private TextView percentView;
    private ImageView resumeButton;
    private CloseReceiver closeReceiver;
    private LinearLayout adContainer;
    private BBaseMaterialViewCompat adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadAd();
        registerCloseReceiver();
    }

    private void loadAd() {
        // Slot 2 is the pause screen's native ad position; nothing loads unless AdHelper allows
        // it.
        if (!AdHelper.isNativeAdAllowed(2)) {
            return;
        }
        AdHelper.showNativeAd(adView, adContainer,
                2, new CustomMaterialView(this, R.layout.ad_template_pause));
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.FULL_PAGE;
    }

    private void initViews() {
        nameView = (TextView) findViewById(R.id.exercise_name);
        percentView = (TextView) findViewById(R.id.exercise_percent);
        String name = getIntent().getStringExtra("EXERCISE_NAME");
        String percent = getIntent().getStringExtra("EXERCISE_PERCENT");
        int progress = getIntent().getExtras().getInt("EXERCISE_PROGRESS");
        int[] segmentLength = getIntent().getIntArrayExtra("EXERCISE_SECTION");

        resumeButton = (ImageView) findViewById(R.id.btnResume);
        nameView.setText(name);
        percentView.setText(percent);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Play_Go_on_Click", UsageFlags.getEnabled());
                sendResumeNotification();
                finish();
            }
        });
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        // The container is hidden for premium users, whatever loadAd later does.
        adContainer.setVisibility(AppStateManager.getInstance().isNotPremium() ?
                View.VISIBLE : View.GONE);
        adView = (BBaseMaterialViewCompat) findViewById(R.id.ad_view);

    }

    @Override
    public void onBackPressed() {
        // The resume broadcast is sent on back as well, so the workout continues whichever way the
        // user leaves.
        super.onBackPressed();
        sendResumeNotification();
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including one triggered by CloseReceiver, so each exit uses the
        // same transition.
        ActivityNavigator.getInstance().applyEnterTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if registerCloseReceiver ran, matching the registration made in
        // onCreate.
        if (closeReceiver != null)
            unregisterReceiver(closeReceiver);
        AdHelper.destroyNativeAd(adView);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void registerCloseReceiver() {

        closeReceiver = new CloseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE_BROADCAST");
        registerReceiver(closeReceiver, filter);

    }

    private void sendResumeNotification() {
        Intent intent = new Intent();
        intent.setAction("action_button_resume_notification");
        intent.putExtra("NOTIFICATION_TYPE", "resume");
        sendBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_pause;
    }

    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action ends the screen; it finishes without the resume broadcast.
            if (intent.getAction().equals("CLOSE_BROADCAST")) {
                ExercisePauseActivity.this.finish();
            }
        }
    }
}
