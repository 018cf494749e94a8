/*
 * Renders one seven-day stage of a challenge as a row of day rings joined by six connectors, plus
 * a check icon, a stage-numbered title and a cup image. The constructor inflates the layout and
 * caches the header views, then calls refreshState, bindDayClicks and updateTitle in that order.
 * reload resets the stored progress and repeats the same three calls. refreshState compares the
 * stored progress of the first challenge with stageIndex*7 to choose completed, current, locked or
 * partial rendering, and each of these paints rings and connectors through setDayState and
 * setLineState. Clicking a day opens WorkoutPreviewActivity when that day is reachable and shows a
 * toast otherwise.
 */
package com.calvidor.workouts.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.WorkoutPreviewActivity;
import com.calvidor.workouts.model.ChallengeModel;
import com.calvidor.workouts.utils.StatsHelper;

import java.util.ArrayList;

public class SevenDayProgressView {

    private View rootView;
    private Context context;
    private ImageView checkState;
    private ImageView cupImage;
    /**
     * Zero-based stage number; stage n covers absolute days n*7 to n*7+6, and setCupState has
     * images only for stages 0 to 3.
     */
    private int stageIndex = 0;
    private TextView checkText;
    private LinearLayout contentLayout;
    /**
     * The seven ring ids, indexed by day within the stage; dayTextIds and dayImageIds use the same
     * index, while the two connector arrays hold six ids, one fewer than the days.
     */
    private int[] dayButtonIds = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
    private int[] dotLineIds = {R.id.dotline1, R.id.dotline2, R.id.dotline3, R.id.dotline4, R.id.dotline5, R.id.dotline6};
    private int[] lineIds = {R.id.line1, R.id.line2, R.id.line3, R.id.line4, R.id.line5, R.id.line6};
    private int[] dayTextIds = {R.id.button1_tv, R.id.button2_tv, R.id.button3_tv, R.id.button4_tv, R.id.button5_tv, R.id.button6_tv, R.id.button7_tv};
    private int[] dayImageIds = {R.id.button1_img, R.id.button2_img, R.id.button3_img, R.id.button4_img, R.id.button5_img, R.id.button6_img, R.id.button7_img};
    /**
     * Must hold at least seven entries, because bindDayClicks reads indexes 0 to 6; element 0
     * supplies the id whose progress drives refreshState, reload and the usage record.
     */
    private ArrayList<ChallengeModel> challenges;


    public SevenDayProgressView(Context context, ArrayList<ChallengeModel> challenges, int stageIndex) {
        this.context = context;
        this.challenges = challenges;
        this.stageIndex = stageIndex;
        if (rootView == null) {
            // Inflated without a parent, so the caller has to attach getView() to its own
            // container.
            rootView = ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.layout_seven_day_progress, null);
        }
        // The header views are looked up before refreshState runs, because the state painters
        // write to checkState, checkText and cupImage.
        contentLayout = (LinearLayout) rootView.findViewById(R.id.content);
        checkText = (TextView) rootView.findViewById(R.id.check_tv);
        checkState = (ImageView) rootView.findViewById(R.id.check_state);
        cupImage = (ImageView) rootView.findViewById(R.id.cup_img);
        refreshState();
        bindDayClicks();
        updateTitle();
    }

    public void refreshState() {

        // Progress is compared as the absolute index of the last finished day. For stageIndex 1, a
        // value of 13 or more means the stage is done, exactly 6 means the previous stage has just
        // ended, any other value below 7 means locked, and 7 to 12 is partial.
        int currentProgress = StatsHelper.getChallengeProgress(challenges.get(0).get_id());

        // The equality test has to come before the less-than test, since stageIndex*7-1 is also
        // below stageIndex*7 and would otherwise render as locked.
        if (currentProgress >= stageIndex * 7 + 6) {
            showCompleted();
        } else if (currentProgress == stageIndex * 7 - 1) {
            showCurrent();
        } else if (currentProgress < stageIndex * 7) {
            showLocked();
        } else {
            // Remaining case: progress lies between stageIndex*7 and stageIndex*7+5, so index is 0
            // to 5, the last finished day within this stage.
            checkState.setImageDrawable(context.getResources().getDrawable(R.drawable.check_notdone));
            setCupState(false);
            int index = currentProgress - stageIndex * 7;

            // Example with index 2: days 0 to 2 show as done, day 3 gets the accent dot as the
            // next day, and days 4 to 6 stay grey; index+1 never exceeds 6 because index is at
            // most 5.
            for (int i = 0; i < 7; i++) {
                if (i <= index) {
                    setDayState(i, 0);
                } else if (i <= index + 1) {
                    setDayState(i, 2);
                } else {
                    setDayState(i, 1);
                }
            }

            // Connectors at index and index+1 are dotted, those before index are accent and the
            // rest are grey; with index 2 that gives connectors 0 and 1 accent, 2 and 3 dotted, 4
            // and 5 grey.
            for (int i = 0; i < 6; i++) {
                if (i != index && i != index + 1) {
                    if (i < index) {
                        setLineState(i, 2);
                    } else {
                        setLineState(i, 1);
                    }
                } else {
                    setLineState(i, 0);
                }
            }
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Besides filling every ring and connector, this is the only path that changes checkText's
     * colour.
     */
    private void showCompleted() {
        checkState.setImageDrawable(context.getResources().getDrawable(R.drawable.check_done));
        checkText.setTextColor(contentLayout.getResources().getColor(R.color.colorAccent));
        setCupState(true);
        for (int i = 0; i < 7; i++) {
            setDayState(i, 0);
        }
        for (int i = 0; i < 6; i++) {
            setLineState(i, 2);
        }
    }

    /**
     * Used when the previous stage has just been finished: day 0 gets the next-day dot, the other
     * days are grey, and only the first connector is dotted.
     */
    private void showCurrent() {
        checkState.setImageDrawable(context.getResources().getDrawable(R.drawable.check_notdone));
        setCupState(false);
        for (int i = 0; i < 7; i++) {
            setDayState(i, i == 0 ? 2 : 1);
        }
        for (int i = 0; i < 6; i++) {
            setLineState(i, i == 0 ? 0 : 1);
        }
    }

    private void showLocked() {
        checkState.setImageDrawable(context.getResources().getDrawable(R.drawable.check_notdone));
        setCupState(false);
        for (int i = 0; i < 7; i++) {
            setDayState(i, 1);
        }
        for (int i = 0; i < 6; i++) {
            setLineState(i, 1);
        }
    }

    /**
     * type 0 marks a finished day (selected ring, image shown, number hidden), type 1 a grey
     * unreachable day, and type 2 the accent-dotted next day; any other value changes nothing.
     */
    private void setDayState(int index, int type) {
        if (type == 0) {
            rootView.findViewById(dayButtonIds[index]).setBackground(context.getResources().getDrawable(R.drawable.weekly_ring_background_selected));
            rootView.findViewById(dayImageIds[index]).setVisibility(View.VISIBLE);
            rootView.findViewById(dayTextIds[index]).setVisibility(View.GONE);
        } else if (type == 1) {
            rootView.findViewById(dayButtonIds[index]).setBackground(context.getResources().getDrawable(R.drawable.weekly_ring_background_grey));
            rootView.findViewById(dayImageIds[index]).setVisibility(View.GONE);
            rootView.findViewById(dayTextIds[index]).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(dayTextIds[index])).setTextColor(context.getResources().getColor(R.color.grey_tv));

        } else if (type == 2) {
            rootView.findViewById(dayButtonIds[index]).setBackground(context.getResources().getDrawable(R.drawable.weekly_ring_background_dot));
            rootView.findViewById(dayImageIds[index]).setVisibility(View.GONE);
            rootView.findViewById(dayTextIds[index]).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(dayTextIds[index])).setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * type 0 shows the dotted connector, type 1 a grey solid line and type 2 an accent solid line;
     * the dotted and solid views at one index are toggled so that only one of them is visible.
     */
    private void setLineState(int index, int type) {
        if (type == 0) {
            rootView.findViewById(dotLineIds[index]).setVisibility(View.VISIBLE);
            rootView.findViewById(lineIds[index]).setVisibility(View.GONE);
        } else if (type == 1) {
            rootView.findViewById(dotLineIds[index]).setVisibility(View.GONE);
            rootView.findViewById(lineIds[index]).setVisibility(View.VISIBLE);
            rootView.findViewById(lineIds[index]).setBackgroundColor(context.getResources().getColor(R.color.grey_tv));
        } else if (type == 2) {
            rootView.findViewById(dotLineIds[index]).setVisibility(View.GONE);
            rootView.findViewById(lineIds[index]).setVisibility(View.VISIBLE);
            rootView.findViewById(lineIds[index]).setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Also called from reload, where each ring's previous listener is replaced.
     */
    public void bindDayClicks() {
        for (int i = 0; i < 7; i++) {

            // Copied into effectively final locals so that the anonymous listener captures this
            // iteration's day and challenge.
            int dayIndex = i;
            ChallengeModel challenge = challenges.get(i);

            rootView.findViewById(dayButtonIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The usage label carries the one-based absolute day joined to the first
                    // challenge's id; for example, stageIndex 1 and dayIndex 3 give 11.
                    bbase.usage().record("Challenge_Stage_Day", (stageIndex * 7 + dayIndex + 1) + "_" + challenges.get(0).get_id());
                    SharePreUtils.getInstance().getBoolean("UNLOCK_IS_DONE", false);
                    StatsHelper.getChallengeProgress(challenge.get_id());

                    // A day opens when its absolute index is at most progress+1, which covers the
                    // finished days plus the next one; stageIndex 1 and dayIndex 3 need a progress
                    // of at least 9. Progress here is read for the clicked day's own challenge,
                    // whereas refreshState reads challenge 0.
                    if (stageIndex * 7 + dayIndex <= StatsHelper.getChallengeProgress(challenge.get_id()) + 1) {
                        Intent intent = new Intent(context, WorkoutPreviewActivity.class);
                        // With CLEAR_TOP combined with SINGLE_TOP, an existing
                        // WorkoutPreviewActivity in the task is reused and the activities above it
                        // are cleared, instead of a new instance being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("CURRENT_PROGRAM", challenge);
                        intent.putExtra("POSITION_OF_WEEK", dayIndex);
                        context.startActivity(intent);

                    } else {
                        Toast.makeText(context, contentLayout.getResources().getString(R.string.challenge_not_available_toast), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    public void updateTitle() {

        // The one-based stage number is passed as a string into the format resource, so stageIndex
        // 0 shows as 1.
        String dayName = String.format(context.getResources().getString(R.string.seven_day_stage), (stageIndex + 1) + "");
        checkText.setText(dayName);

    }

    /**
     * Picks a done or not-done cup for stages 0 to 3; for any other stageIndex the image is left
     * as it was.
     */
    public void setCupState(boolean state) {
        switch (stageIndex) {
            case 0:
                if (state) {
                    cupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_done_1_img));
                } else {
                    cupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_notdone_1));
                }
                break;
            case 1:
                if (state) {
                    cupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_done_2_img));
                } else {
                    cupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_notdone_2));
                }
                break;
            case 2:
                if (state) {
                    cupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_done_3_img));
                } else {
                    cupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_notdone_3));
                }
                break;
            case 3:
                if (state) {
                    cupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_done_4_img));
                } else {
                    cupImage.setImageDrawable(context.getResources().getDrawable(R.drawable.cup_notdone_4));
                }
                break;

        }
    }

    /**
     * Clears the stored progress for the first challenge, then repaints and rebinds so the view
     * reflects the reset; the log line prints the value read back after the reset.
     */
    public void reload() {
        StatsHelper.resetChallengeProgress(challenges.get(0).get_id());
        bbase.loge("qqqq",StatsHelper.getChallengeProgress(challenges.get(0).get_id())+"");
        refreshState();
        bindDayClicks();
        updateTitle();
    }
}
