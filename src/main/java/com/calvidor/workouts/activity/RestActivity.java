/*
 * Shows a rest countdown between actions: the next action's image and name, plus a progress text,
 * all taken from the intent, and an optional native ad. A CountDownTimer updates the seconds text
 * while a ValueAnimator drains the progress bar. Both start in onResume and stop in onStop, and
 * the remaining seconds carry over, so a resumed rest continues where it left off. Finishing or
 * skipping sets RESULT_OK and closes the screen.
 */
package com.calvidor.workouts.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.calvidor.workouts.R;
import com.calvidor.workouts.bbase.CustomMaterialView;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.utils.AdHelper;

public class RestActivity extends AppCompatActivity {
    private LinearLayout adContainer;
    private BBaseMaterialViewCompat adView;

    private ProgressBar progressBar;
    private TextView countDownText;
    private CountDownTimer countDownTimer;
    private ValueAnimator progressAnimator;
    /**
     * Seconds left. It starts at 11 and is overwritten on every tick, so a restart resumes from
     * the remaining time.
     */
    private int seconds = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rest);
        adContainer = findViewById(R.id.ad_container);
        adView = findViewById(R.id.ad_view);

        progressBar = findViewById(R.id.time_progress_bar);
        countDownText = findViewById(R.id.count_down_tv);
        LinearLayout skipLl = findViewById(R.id.skip_ll);
        skipLl.setOnClickListener((view) -> onSkipClicked(view));

        loadAd();

        String actionId = getIntent().getStringExtra("action_id");
        ImageView nextActionIg = findViewById(R.id.next_action_ig);
        nextActionIg.setImageDrawable(SMDataHelper.getSMDrawable(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_DRAWABLE));
        TextView nextActionNameTv = findViewById(R.id.next_action_name_tv);
        nextActionNameTv.setText(SMDataHelper.getSMName(actionId, SMDataHelper.SM_NAME_TYPE.ACTION_NAME));

        TextView progressTv = findViewById(R.id.progress_tv);
        progressTv.setText(getIntent().getStringExtra("arg_progress"));
    }

    private void onSkipClicked(View view) {
        stopCountDown();
        setResult(Activity.RESULT_OK);
        finishRest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCountDown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopCountDown();
    }

    private void startCountDown() {
        // Skips starting while the animator is still running, so a resume without a prior stop
        // does not create a second timer.
        if (progressAnimator != null && progressAnimator.isStarted()) {
            return;
        }
        countDownTimer = new RestCountDownTimer(seconds);
        countDownTimer.start();

        // Starts the bar at the remaining share of 11 seconds. With 5 seconds left it starts at
        // (int)(5/11*100) = 45 and reaches 0 in 5000 ms.
        progressAnimator = ValueAnimator.ofInt((int) ((float) seconds / 11 * 100), 0);
        progressAnimator.setDuration(seconds * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener((animator -> onProgressUpdate(animator)));
        progressAnimator.start();
    }

    private void onProgressUpdate(ValueAnimator animator) {
        int animatedValue = (int) animator.getAnimatedValue();
        progressBar.setProgress(animatedValue);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountDown();
        AdHelper.destroyNativeAd(adView);
    }

    private void stopCountDown() {
        countDownTimer.cancel();
        // Ending the animator leaves it not started, which lets the next startCountDown proceed.
        progressAnimator.end();
    }

    private void loadAd() {
        // The same id 9 is used both for the check and for showing the ad.
        if(!AdHelper.isNativeAdAllowed(9)){
            return;
        }

        AdHelper.showNativeAd(adView, adContainer, 9, new CustomMaterialView(this, R.layout.ad_template_pause));
    }

    private class RestCountDownTimer extends CountDownTimer {
        RestCountDownTimer(int seconds) {
            super(seconds * 1000L, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Truncates to whole seconds; for example, 4500 ms left gives 4.
            seconds = (int) (millisUntilFinished / 1000);
            countDownText.setText(String.valueOf(seconds));
        }

        @Override
        public void onFinish() {
            progressAnimator.end();
            // Reports RESULT_OK just as a skip does, so the caller gets the same result either
            // way.
            setResult(Activity.RESULT_OK);
            finishRest();
        }
    }

    private void finishRest() {
        finish();
    }

    // back is disabled while resting
    @Override
    public void onBackPressed() {

    }
}
