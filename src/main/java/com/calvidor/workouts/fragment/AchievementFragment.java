/*
 * Shows the achievement badge screen: three groups of nine badges (combos, days, workouts), each
 * badge a ShineButton with a "new" tag view, plus a completed count per group. On first view
 * creation it fills the plural labels, loads SMAchievement rows from the shared database, binds
 * each badge and shows the counts; loading and counting run again whenever the fragment is shown
 * after being hidden. Completed badges not yet animated are queued and played one at a time
 * through a Handler chain that scrolls to the badge's group, plays the shine, then marks the badge
 * animated and saves it before going on to the next. Clicking a completed badge clears its new tag
 * and opens the share screen.
 */
package com.calvidor.workouts.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.ShareAchievementActivity;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMAchievement;
import com.calvidor.workouts.ui.shine.ShineButton;
import com.calvidor.workouts.utils.DataInitializer;
import com.calvidor.workouts.utils.IDHelper;
import com.calvidor.workouts.utils.StatsHelper;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.util.ArrayList;

public class AchievementFragment extends BaseFragment {
    /**
     * Replaced on each loadAchievements call with a fresh query of all SMAchievement rows.
     */
    private ArrayList<SMAchievement> achievements;
    private View rootView;
    private TextView comboTv;
    private TextView daysTv;
    private TextView workoutsTv;
    /**
     * Queue of completed badges still to animate; the head is the one being played and is removed
     * only when its animation step ends.
     */
    private ArrayList<SMAchievement> pendingAnimList;
    private ScrollView scrollView;
    private boolean pendingFlag = false;

    private LinearLayout comboLayout;
    /**
     * Every animation step is posted here; its queue is cleared in loadAchievements and
     * onDestroyView.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and set up once and then reused, because the instance is retained.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_achievement_layout, container, false);
            // loadAchievements runs before findViews, which still works because playNextAnim only
            // touches scrollView and comboLayout after a 300 ms delay; refreshProgressText must
            // follow findViews since it writes to comboTv, daysTv and workoutsTv.
            setupCountLabels();
            loadAchievements();
            findViews();
            refreshProgressText();
        }

        // A reused view may still sit in the old container; it is removed first because Android
        // throws IllegalStateException when a view that already has a parent is added to another
        // one.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes so that rootView and the loaded lists survive.
        setRetainInstance(true);
    }


    private void setupCountLabels() {
        // Each label passes its count twice: once to choose the plural form and once as the format
        // argument, e.g. 1 with x_Day uses the singular form and prints 1.
        Resources res = getResources();
        //combo labels
        ((TextView) rootView.findViewById(R.id.combo_3_tv)).setText(
                res.getQuantityString(R.plurals.x_achievements_combo, 3, 3));
        ((TextView) rootView.findViewById(R.id.combo_5_tv)).setText(
                res.getQuantityString(R.plurals.x_achievements_combo, 5, 5));
        ((TextView) rootView.findViewById(R.id.combo_7_tv)).setText(
                res.getQuantityString(R.plurals.x_achievements_combo, 7, 7));
        ((TextView) rootView.findViewById(R.id.combo_10_tv)).setText(
                res.getQuantityString(R.plurals.x_achievements_combo, 10, 10));
        ((TextView) rootView.findViewById(R.id.combo_14_tv)).setText(
                res.getQuantityString(R.plurals.x_achievements_combo, 14, 14));
        ((TextView) rootView.findViewById(R.id.combo_21_tv)).setText(
                res.getQuantityString(R.plurals.x_achievements_combo, 21, 21));
        ((TextView) rootView.findViewById(R.id.combo_30_tv)).setText(
                res.getQuantityString(R.plurals.x_achievements_combo, 30, 30));
        ((TextView) rootView.findViewById(R.id.combo_50_tv)).setText(
                res.getQuantityString(R.plurals.x_achievements_combo, 50, 50));
        ((TextView) rootView.findViewById(R.id.combo_100_tv)).setText(
                res.getQuantityString(R.plurals.x_achievements_combo, 100, 100));

        //Day label
        ((TextView) rootView.findViewById(R.id.day_1_tv)).setText(
                res.getQuantityString(R.plurals.x_Day, 1, 1));
        ((TextView) rootView.findViewById(R.id.day_10_tv)).setText(
                res.getQuantityString(R.plurals.x_Day, 10, 10));
        ((TextView) rootView.findViewById(R.id.day_30_tv)).setText(
                res.getQuantityString(R.plurals.x_Day, 30, 30));
        ((TextView) rootView.findViewById(R.id.day_50_tv)).setText(
                res.getQuantityString(R.plurals.x_Day, 50, 50));
        ((TextView) rootView.findViewById(R.id.day_100_tv)).setText(
                res.getQuantityString(R.plurals.x_Day, 100, 100));
        ((TextView) rootView.findViewById(R.id.day_200_tv)).setText(
                res.getQuantityString(R.plurals.x_Day, 200, 200));
        ((TextView) rootView.findViewById(R.id.day_365_tv)).setText(
                res.getQuantityString(R.plurals.x_Day, 365, 365));
        ((TextView) rootView.findViewById(R.id.day_500_tv)).setText(
                res.getQuantityString(R.plurals.x_Day, 500, 500));
        ((TextView) rootView.findViewById(R.id.day_1000_tv)).setText(
                res.getQuantityString(R.plurals.x_Day, 1000, 1000));

        //Workouts label
        ((TextView) rootView.findViewById(R.id.workout_3_tv)).setText(
                res.getQuantityString(R.plurals.x_Workout, 3, 3));
        ((TextView) rootView.findViewById(R.id.workout_5_tv)).setText(
                res.getQuantityString(R.plurals.x_Workout, 5, 5));
        ((TextView) rootView.findViewById(R.id.workout_7_tv)).setText(
                res.getQuantityString(R.plurals.x_Workout, 7, 7));
        ((TextView) rootView.findViewById(R.id.workout_10_tv)).setText(
                res.getQuantityString(R.plurals.x_Workout, 10, 10));
        ((TextView) rootView.findViewById(R.id.workout_14_tv)).setText(
                res.getQuantityString(R.plurals.x_Workout, 14, 14));
        ((TextView) rootView.findViewById(R.id.workout_21_tv)).setText(
                res.getQuantityString(R.plurals.x_Workout, 21, 21));
        ((TextView) rootView.findViewById(R.id.workout_30_tv)).setText(
                res.getQuantityString(R.plurals.x_Workout, 30, 30));
        ((TextView) rootView.findViewById(R.id.workout_50_tv)).setText(
                res.getQuantityString(R.plurals.x_Workout, 50, 50));
        ((TextView) rootView.findViewById(R.id.workout_100_tv)).setText(
                res.getQuantityString(R.plurals.x_Workout, 100, 100));
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the screen becomes visible again, badges and counts are reloaded and the
        // ACHIEVEMENT_EXIST flag is cleared.
        if (!hidden) {
            findViews();
            loadAchievements();
            refreshProgressText();
            SharePreUtils.getInstance().putBoolean("ACHIEVEMENT_EXIST",
                    false);
            // Reads the flag back with default true only to log the stored value.
            bbase.loge("wwwww", "" +
                    SharePreUtils.getInstance().getBoolean("ACHIEVEMENT_EXIST", true));
        }
    }

    private void loadAchievements() {
        // create the achievement records if they are missing
        if (!DataInitializer.hasAchievements()) {
            DataInitializer.initAchievements();
        }

        achievements = SMDataHelper.getInstance()
                .getDb().query(SMAchievement.class);
        // Drops animation steps still queued from an earlier load so two chains never run over the
        // list rebuilt below.
        handler.removeCallbacksAndMessages(null);
        pendingAnimList = new ArrayList<>();

        if (achievements != null && achievements.size() > 0) {
            for (Integer i = 0; i < achievements.size(); i++) {
                final SMAchievement achievement = achievements.get(i);
                // Each badge view is found by an id named after the achievement's p_id, and its
                // tag view by the lowercased p_id plus "_tag", e.g. a p_id of "COMBO_3" uses
                // "combo_3_tag".
                final ShineButton achievementBtn = rootView.findViewById(IDHelper.getViewID(
                        getActivity(), achievement.getP_id()));
                // The drawable depends on whether the achievement is complete, so incomplete
                // badges show a different image.
                Drawable drawable = WorkoutUtils.getAchievementDrawable(achievement.isComplete, achievement.p_id);
                String tag = achievement.getP_id().toLowerCase() + "_tag";
                final LinearLayout tagLayout = rootView.findViewById(IDHelper.getViewID(getActivity(), tag));
                achievementBtn.setImageDrawable(drawable);
                if (achievement.isComplete) {

                    // Only completed badges not yet animated are queued; the anim flag is set and
                    // saved after each plays, so a badge animates once.
                    if (!achievement.isAnim()) {
                        pendingAnimList.add(achievement);
                    }
                    // Only completed badges get a click listener in this pass.
                    achievementBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The first click clears the new tag, saves the change and hides the
                            // tag; later clicks go straight to sharing.
                            if (achievement.isNewTag()) {
                                achievement.setNewTag(false);
                                SMDataHelper.getInstance().getDb().update(achievement);
                                tagLayout.setVisibility(View.GONE);
                            }
                            bbase.usage().record("Achi_Badge_Click", achievement.p_id);
                            startShare(achievement);
                        }
                    });
                }

                // Tag visibility comes from isNewTag for every badge, complete or not.
                if (achievement.isNewTag()) {
                    tagLayout.setVisibility(View.VISIBLE);
                } else {
                    tagLayout.setVisibility(View.GONE);
                }
            }
        }
        try {
            // Errors while starting the animation chain are printed so they cannot break view
            // creation or reloading.
            playNextAnim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playNextAnim() {
        // An empty queue ends the chain.
        if (pendingAnimList.size() == 0)
            return;
        final SMAchievement first = pendingAnimList.get(0);
        // Picks how far to scroll from the badge type: TYPE_COMBOS 0 (no scroll), TYPE_DAYS 1, any
        // other type 2.
        int mode = 0;
        String type = first.getType();
        if (type.equals("TYPE_COMBOS")) {
            mode = 0;
        } else if (type.equals("TYPE_DAYS")) {
            mode = 1;
        } else {
            mode = 2;
        }
        final int finalMode = mode;
        // Each badge takes about 1100 ms: 300 ms before scrolling, 300 ms before the shine plays,
        // 500 ms before it is removed from the queue and the next one starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (finalMode == 1) {
                        // The combo group's height plus 30 dp is used as one group step. Example:
                        // height 600 px at density 2 gives 600 + 60 = 660 px for days and 1320 px
                        // for the group after it.
                        scrollView.smoothScrollTo(0, comboLayout.getHeight() + dpToPx(30));
                    }
                    if (finalMode == 2) {
                        scrollView.smoothScrollTo(0, (comboLayout.getHeight() + dpToPx(30)) * finalMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The button is looked up again when the step runs, using the same
                            // p_id-based id as during binding.
                            ShineButton shineButton = rootView.findViewById(IDHelper.getViewID(getActivity(), first.getP_id()));
                            shineButton.playAnimation();
                            bbase.loge("aaaacc", "anim");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The head is removed, marked animated and saved only after
                                    // its shine, so a reload before this point plays it again.
                                    pendingAnimList.remove(0);
                                    first.setAnim(true);
                                    SMDataHelper.getInstance().getDb().save(first);
                                    // Recurses only while badges remain, which keeps badges
                                    // playing strictly one after another.
                                    if (pendingAnimList.size() > 0) {
                                        playNextAnim();
                                        bbase.logw("aaaacc processAnim->");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                    }
                }, 300);
            }
        }, 300);
    }

    private void findViews() {
        // Must run before refreshProgressText and before the delayed animation steps, which use
        // these fields.
        comboTv = (TextView) rootView.findViewById(R.id.combo_tv);
        daysTv = (TextView) rootView.findViewById(R.id.days_tv);
        workoutsTv = (TextView) rootView.findViewById(R.id.workouts_tv);
        scrollView = rootView.findViewById(R.id.scrollView);
        comboLayout = rootView.findViewById(R.id.layout_ll_combo);
    }


    private void refreshProgressText() {
        // Logs a page view for the badge screen, together with the current usage flag.
        bbase.usage().record("Achi_Badge_PV", UsageFlags.getEnabled());
        String string = getActivity().getResources().getString(R.string.badge_finished);
        // Counts completed achievements per type; the total of 9 matches the nine labels per group
        // set in setupCountLabels, e.g. 4 completed combos fill the string with "4/9".
        int comboProgress = StatsHelper.countCompletedAchievements("TYPE_COMBOS");
        int daysProgress = StatsHelper.countCompletedAchievements("TYPE_DAYS");
        int workoutsProgress = StatsHelper.countCompletedAchievements("TYPE_WORKOUTS");

        String formatCombos = String.format(string, comboProgress + "/" + 9);
        String formatDays = String.format(string, daysProgress + "/" + 9);
        String formatWorkouts = String.format(string, workoutsProgress + "/" + 9);
        comboTv.setText(formatCombos);
        daysTv.setText(formatDays);
        workoutsTv.setText(formatWorkouts);
    }

    private void startShare(SMAchievement achievement) {
        Intent intent = new Intent(getActivity(), (ShareAchievementActivity.class));
        // The share screen reads the selected achievement from the CURRENT_ACHIEVEMENT extra.
        intent.putExtra("CURRENT_ACHIEVEMENT", achievement);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes queued animation steps so none run against the view after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int dpToPx(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 30 dp at density 2.625 is
        // 78.75 + 0.5 = 79.25, giving 79.
        return (int) (dp * bbase.app().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public String getCustomPageName() {
        return "AchievementFragment";
    }
}
