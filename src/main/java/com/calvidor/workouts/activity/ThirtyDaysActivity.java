/*
 * Sets up the challenge plan screen from the program in the intent. The program's day list is cut
 * into seven-day views, and a broadcast receiver keeps those views current; it is registered in
 * onCreate and unregistered in onDestroy. The receiver walks stageViews, which onCreate fills
 * before registering, so a refresh reaches every stage that was built.
 */
package com.calvidor.workouts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.calvidor.workouts.R;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.model.ChallengeModel;
import com.calvidor.workouts.ui.SevenDayProgressView;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.util.ArrayList;

/**
 * The 28-day plan of a challenge program: four seven-day stages, each a SevenDayProgressView over
 * that stage's days. The program comes as CURRENT_PROGRAM (the model) or PROGRAM_ID; with
 * BACK_TO_MAINACTIVITY, back opens the home screen. A finished workout (CHALLENGE_NEED_REFRESH)
 * redraws the stages.
 */
public class ThirtyDaysActivity extends BaseActivity {
    /**
     * With four stages of seven days, at most the first 28 days of the list are shown.
     */
    private static final int STAGES = 4;
    private final ArrayList<SevenDayProgressView> stageViews = new ArrayList<>();

    /**
     * Only calls refreshState on each stage view; nothing in the intent is read.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            for (SevenDayProgressView view : stageViews) {
                view.refreshState();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbstractModels program = (AbstractModels) getIntent().getSerializableExtra("CURRENT_PROGRAM");
        // CURRENT_PROGRAM wins when both extras are present.
        String programId = program != null ? program.get_id() : getIntent().getStringExtra("PROGRAM_ID");
        setToolbarTitle(WorkoutUtils.getProgrameName(programId));
        ArrayList<ChallengeModel> days = WorkoutUtils.getChallengeDatas(programId);
        ViewGroup stages = findViewById(R.id.thirty_days_stages);
        // Stops at the first stage the list cannot fill completely. Example: 20 days gives stage 0
        // (needs 7) and stage 1 (needs 14); stage 2 needs 21 > 20, so days 15 to 20 are not shown.
        // A null list gives no stages.
        for (int stage = 0; stage < STAGES && days != null && days.size() >= (stage + 1) * 7; stage++) {
            // subList is a view backed by days, so each stage gets its own copied list; the stage
            // index goes along as the third argument.
            SevenDayProgressView view = new SevenDayProgressView(this, new ArrayList<>(days.subList(stage * 7, stage * 7 + 7)), stage);
            stageViews.add(view);
            stages.addView(view.getView());
        }
        IntentFilter filter = new IntentFilter("CHALLENGE_NEED_REFRESH");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The home screen is started before super finishes this activity.
        if (getIntent().getBooleanExtra("BACK_TO_MAINACTIVITY", false)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thirty_days;
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.NORMAL_BACK;
    }
}
