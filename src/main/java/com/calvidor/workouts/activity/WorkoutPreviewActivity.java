/*
 * Shows a workout program before it starts. The screen has a header (an image, or a stage and day
 * title for challenges), summary numbers, the list of exercises and an optional banner ad that
 * slides in once loaded. The GO button cancels the pending workout notification, stores the start
 * time and opens the play screen. A receiver for "close_beginning_broadcast", which
 * WorkoutPlayActivity sends when a workout finishes, closes this screen. Back navigation either
 * finishes the screen or, when the intent asked for it, reopens the main activity.
 */
package com.calvidor.workouts.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.adapter.ExerciseListAdapter;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.model.ChallengeModel;
import com.calvidor.workouts.network.NetworkType;
import com.calvidor.workouts.refactoring.ad.AdController;
import com.calvidor.workouts.refactoring.ad.PositionListener;
import com.calvidor.workouts.refactoring.ad.StripAd;
import com.calvidor.workouts.refactoring.presentation.ui.ActivityNavigator;
import com.calvidor.workouts.utils.AdHelper;
import com.calvidor.workouts.utils.ScreenUtils;
import com.calvidor.workouts.utils.UsageRecorder;

public class WorkoutPreviewActivity extends BaseActivity {
    private static final String TAG = WorkoutPreviewActivity.class.getSimpleName();
    /**
     * Read from the BACK_TO_MAINACTIVITY extra. It decides whether leaving this screen reopens
     * MainActivity or just finishes.
     */
    private boolean backToMain;
    private int weekPosition;
    private PreviewCloseReceiver closeReceiver;
    private ProgressDialog loadingDialog;
    private RelativeLayout programDisplay;
    private TextView timeView, programTitleView, kcalView, countView,stageTitle,goText;
    private ImageView backButton,challengeBack,programImage;
    private RelativeLayout goButton,goContainer,challengeContainer;
    private RecyclerView exerciseList;
    private FrameLayout adContainer;
    private AbstractModels program;
    private boolean isChallenge;
    private AdController adBanner;
    private boolean bannerAnimating;
    private PositionListener adListener;

    /**
     * Reset to false on every resume.
     */
    public boolean skipOnResume;
    public String programId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_beginning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the program check so that onDestroy has a receiver to unregister even
        // after an early exit.
        registerCloseReceiver();
        Intent lastIntent = getIntent();
        if (lastIntent != null) {
            backToMain = getIntent().getBooleanExtra("BACK_TO_MAINACTIVITY", false);
            weekPosition = getIntent().getIntExtra("POSITION_OF_WEEK", -1);
        }
        program = (AbstractModels) this.getIntent().getSerializableExtra("CURRENT_PROGRAM");
        // A missing program exits through the same path as the back button.
        if (program == null) {
            finishOrGoMain();
            return;
        }
        isChallenge = program.isChallenge();
        if (isChallenge) {
            UsageRecorder.recordEvent("course_28_page_pv");
        } else {
            UsageRecorder.recordEvent("course_1_page_pv");
        }
        programDisplay = (RelativeLayout)findViewById(R.id.program_display);
        ViewGroup.LayoutParams layoutParams = programDisplay.getLayoutParams();
        // The header height is two thirds of the screen width. For example, a width of 1080 pixels
        // gives 720.
        layoutParams.height = (int)(ScreenUtils.getScreenWidth(this) * (2.0 / 3.0));
        programDisplay.setLayoutParams(layoutParams);
        programImage = (ImageView)findViewById(R.id.iv_program_display);
        stageTitle = (TextView)findViewById(R.id.stage_title);
        challengeContainer = (RelativeLayout)findViewById(R.id.challenge);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.preview_loading_message));

        // For challenges the image header is hidden and a stage and day title is shown instead.
        // The cast assumes every challenge program is a ChallengeModel.
        if (isChallenge) {
            programDisplay.setVisibility(View.GONE);
            challengeContainer.setVisibility(View.VISIBLE);
            String stageString = formatStageTitle(((ChallengeModel) program).getCurPos());
            stageTitle.setText(stageString);
        } else {
            programDisplay.setVisibility(View.VISIBLE);
            challengeContainer.setVisibility(View.GONE);
        }
        timeView = (TextView)findViewById(R.id.program_time);
        programTitleView = (TextView)findViewById(R.id.program_title);
        kcalView = (TextView)findViewById(R.id.program_kcal);
        backButton = (ImageView)findViewById(R.id.btn_back);
        countView = (TextView)findViewById(R.id.exercise_count);
        exerciseList = (RecyclerView)findViewById(R.id.exercise_recyclerview);
        exerciseList.setLayoutManager(new LinearLayoutManager(this));
        goButton = (RelativeLayout)findViewById(R.id.btn_go);
        adContainer = (FrameLayout)findViewById(R.id.ad_container);
        // The ad container is visible only when isNotPremium() returns true; otherwise it is GONE.
        adContainer.setVisibility(!AppStateManager.getInstance().isNotPremium() ? View.GONE : View.VISIBLE);
        challengeBack = (ImageView)findViewById(R.id.challenge_back);
        goText = (TextView)findViewById(R.id.btn_go_text);
        goContainer = (RelativeLayout)findViewById(R.id.go_container);

        final ExerciseListAdapter adapter = new ExerciseListAdapter(this, program.getAction());
        LinearLayout topEmptyView = new LinearLayout(this);
        // An empty header view, 30 pixels high, spaces the top of the list. LayoutParams sizes are
        // in raw pixels.
        topEmptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
        adapter.setHeaderView(topEmptyView);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(
                getResources().getDrawable(R.drawable.item_decoration_drawable));
        exerciseList.addItemDecoration(itemDecoration);
        exerciseList.setAdapter(adapter);

        programId = program.get_id();

        UsageRecorder.recordEventWithParam("Workout_Preview_PV",programId);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bbase.usage().record("Workout_Back_Click", programId);
                // The isFinishing check keeps repeated taps from running the back handling twice.
                if (!asActivity().isFinishing()) handleBack();
            }
        });

        challengeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bbase.usage().record("Workout_Back_Click", programId);
                if (!asActivity().isFinishing()) handleBack();
            }
        });

        String program_name = SMDataHelper.getSMName(programId, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);

        // The image is loaded only for non-challenge programs. A drawable id of 0 means none was
        // found, and the image view is left unset.
        if (!isChallenge) {
            int drawableID = SMDataHelper.getSMDrawableId(programId, SMDataHelper.SM_NAME_TYPE.PROGRAME_DRAWABLE);

            if (drawableID != 0) {
                Glide.with(this).load(drawableID).asBitmap().into(programImage);
            }
        }

        timeView.setText("7");

        programTitleView.setText(program_name);
        // Numbers are shown by concatenating with an empty string. The count is the number of
        // actions in the program.
        kcalView.setText(program.getKcal() + "");
        countView.setText("" + program.getAction().size());


        setupGoButton();
        loadBannerAd();
    }
    private void setupGoButton() {
        // Without the text view, the GO button gets no click listener at all.
        if (goText != null) {
            goText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
            goText.setText("GO!");
            // The cast requires the button's parent to be a LinearLayout; any other parent throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) goButton.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            goButton.setLayoutParams(layoutParams);
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UsageRecorder.recordEventWithParam("Program_Go_Click", programId);
                    if (isChallenge) {
                        UsageRecorder.recordEvent("course_28_start_click");
                    } else {
                        UsageRecorder.recordEvent("course_1_start_click");
                    }
                    startWorkout(true);
                }
            });
        }
    }
    private void startWorkout(boolean withInterstitial) {
            cancelNotification();

            // The start time is saved under "PROGRAM_START_TIME" before navigation. Play then
            // begins at position 0.
            SharePreUtils.getInstance(this).putLong("PROGRAM_START_TIME", System.currentTimeMillis());
            ActivityNavigator.getInstance().startWorkoutPlay(this, program, 0, true, true, false);

    }


    /**
     * 注册关闭广播，收到后结束当前页面
     */
    private void registerCloseReceiver() {
        // The receiver finishes this screen on any intent it gets. The filter limits that to the
        // close action sent when a workout finishes.
        closeReceiver = new PreviewCloseReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("close_beginning_broadcast");
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityNavigator.getInstance().applyEnterTransition(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 广告区域默认隐藏，添加Listener监听广告展现，添加动画显示广告
     */
    private void loadBannerAd() {

        if (!AdHelper.isNativeAdAllowed(3)) {
            return;
        }
        // A banner from an earlier call is destroyed before a new one is created, so at most one
        // is held.
        if (adBanner != null) {
            adBanner.destroy();
        }
        int ad_id = bbase.account().getMaterial().getOthers().get(3).getDavinciId();
        adBanner = new StripAd(ad_id, adContainer);
        // The listener is created once and reused on later loads. Only onLoaded acts; a failed
        // load leaves the ad area hidden.
        if (adListener == null) {
            adListener = new PositionListener() {
                @Override
                public void onLoaded(int placementId) {
                    playBannerAnim();
                }

                @Override
                public void onFailed(int placementId) {
                }
            };
        }
        adBanner.setListener(adListener);
        adBanner.load();
    }

    // 广告加载后显示广告区域，页面可见时播放上移动画
    private void playBannerAnim() {
        Log.d(TAG, "processBannerTransferAnim: ");
        if (isFinishing()) return;
        View container = findViewById(R.id.ad_anim_container);
        // An area that is already visible returns early, so repeated onLoaded calls do not restart
        // the animation.
        if (container.getVisibility() == View.VISIBLE) return;
        container.setVisibility(View.VISIBLE);
        // The area becomes visible in any case. The slide-up runs only while the page is resumed
        // and no slide is already running.
        if (this.isPageResumed() && !bannerAnimating) {
            // Before layout, getHeight() returns 0, so the dimension resource is used instead. The
            // view starts that many pixels lower and moves up to its place over 400 ms with an
            // overshoot.
            int height = container.getHeight() == 0 ? (int) getResources().getDimension(R.dimen.sm_workout_detail_banner_ad_anim_container_height) : container.getHeight();
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, height, 0);
            translateAnimation.setDuration(400);
            translateAnimation.setInterpolator(new OvershootInterpolator());
            // Keeps the starting offset applied before the animation begins, so the view does not
            // flash at its final position.
            translateAnimation.setFillBefore(true);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bannerAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bannerAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            container.startAnimation(translateAnimation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        skipOnResume = false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
        // The banner is destroyed and the field cleared, since this activity owns it.
        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }
    }

    private void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and clears the
        // activities above it, instead of stacking a new copy. This screen then finishes.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void handleBack() {
            finishOrGoMain();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            switch (keyCode) {
                // The back key records the same event as the on-screen back buttons and runs
                // handleBack unless the screen is already finishing.
                case KeyEvent.KEYCODE_BACK:
                    bbase.usage().record("Workout_Back_Click", programId);
                    if (!asActivity().isFinishing()) handleBack();
                    return false;
            }
            return false;
    }
    private void finishOrGoMain() {
        if (backToMain) {
            openMainActivity();
        } else {
            finish();
        }
    }

    private String formatStageTitle(int pos) {
        // Converts a zero-based day position into a one-based stage and day, with seven days per
        // stage. For example, pos 9 gives stage 2, day 3.
        return String.format(getResources().getString(R.string.stage_and_day),(pos/7 + 1) + "",(pos%7 + 1) + "");
    }
    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Cancels the same notification id that WorkoutPlayActivity cancels in onDestroy.
        manager.cancel(3721);
    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {
        boolean connectWifi = networkType == NetworkType.NETWORK_WIFI;
        if (connectWifi) {
        } else {
        }
    }

    @Override
    public void onNoNetwork() {
        // Losing the network only writes a log entry here.
        bbase.loge("network", "disconnect");
    }

    @Override
    protected boolean needsNetworkMonitor() {
        return true;
    }

    class PreviewCloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes on every intent delivered, without checking the action.
            finish();
        }
    }


}
