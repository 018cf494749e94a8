/*
 * Provides a single shared helper that builds and fires the intents for opening the main screen,
 * the language settings screen and the workout player. Workout player intents are built by
 * createWorkoutPlayIntent and then extended by startWorkoutPlay, which also applies the transition
 * and can finish the caller. When the given context is not an Activity, the intents get
 * FLAG_ACTIVITY_NEW_TASK, because Android needs that flag to start an activity from a non-activity
 * context.
 */
package com.calvidor.workouts.refactoring.presentation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.WorkoutPlayActivity;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.refactoring.presentation.ui.activity.LanguageSettingActivity;

public class ActivityNavigator {
    /**
     * Holder-class idiom: the JVM creates the instance only when getInstance first touches this
     * class, and class initialization makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        private static ActivityNavigator instance = new ActivityNavigator();
    }

    public static ActivityNavigator getInstance() {
        return InstanceHolder.instance;
    }

    private ActivityNavigator() {
    }

    /**
     * Uses the left_in/right_out animation pair, the reverse of the pair startWorkoutPlay applies.
     */
    public void applyEnterTransition(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    public void openMainActivity(Context context, boolean reopen) {
        Intent intent = new Intent(context, MainActivity.class);

        // reopen=true (as used after a language change with the application context) adds
        // NEW_TASK, so MainActivity starts as the root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (reopen) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Extra is always false here.
        intent.putExtra("start_from_welcome", false);
        context.startActivity(intent);
    }

    public void openLanguageSettings(Context context) {
        Intent intent = new Intent(context, LanguageSettingActivity.class);
        context.startActivity(intent);
    }

    public Intent createWorkoutPlayIntent(Context context, AbstractModels program, int planPosition) {
        boolean contextIsActivity = context instanceof Activity;

        Intent intent = new Intent(context, WorkoutPlayActivity.class);
        intent.putExtra("CURRENT_PROGRAM", program);
        intent.putExtra("Play_Cur_Pos", planPosition);
        // Example: from an Activity the intent carries no flags; from the application context it
        // gets NEW_TASK|CLEAR_TOP.
        if (!contextIsActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return intent;
    }

    public void startWorkoutPlay(Context context, AbstractModels program, int planPosition,
                                 boolean clearTop, boolean animationSwitch, boolean finishedPreActivity) {
        Intent intent = createWorkoutPlayIntent(context, program, planPosition);
        // CLEAR_TOP is ORed onto any flags createWorkoutPlayIntent already set.
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
        // Transition and finish need an Activity, so for other contexts the method stops right
        // after starting the player.
        boolean contextIsActivity = context instanceof Activity;
        if (!contextIsActivity) {
            return;
        }
        Activity activity = (Activity) context;
        if (animationSwitch) {
            activity.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        }
        if (finishedPreActivity) {
            activity.finish();
        }
    }
}
