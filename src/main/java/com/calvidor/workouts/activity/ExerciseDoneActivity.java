/*
 * Runs when a workout program ends. onCreate first saves an SMRecord for the program passed in the
 * "CURRENT_PROGRAM" extra and marks any matching SMChallenge complete. It then checks combo, day
 * and workout achievements against the stored records, opening ShareAchievementActivity for each
 * badge newly reached. Only after that database work does bindViews fill the summary screen, wire
 * the close, repeat, share, weight and reminder controls, and broadcast refresh actions to other
 * screens. Leaving goes through finishProgram, which may first ask the user to set a reminder or
 * save one from the time on screen, then bumps a stored finish counter and returns to
 * MainActivity.
 */
package com.calvidor.workouts.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.utils.SharePreUtils;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.calvidor.workouts.R;
import com.calvidor.workouts.alarm.AlarmScheduler;
import com.calvidor.workouts.bbase.CustomMaterialView;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.AbstractModels;
import com.calvidor.workouts.model.SMAchievement;
import com.calvidor.workouts.model.SMBMI;
import com.calvidor.workouts.model.SMChallenge;
import com.calvidor.workouts.model.SMRecord;
import com.calvidor.workouts.model.SMReminder;
import com.calvidor.workouts.refactoring.data.local.db.BmiRepositoryProvider;
import com.calvidor.workouts.refactoring.presentation.ui.ActivityNavigator;
import com.calvidor.workouts.ui.WeightSettingDialog;
import com.calvidor.workouts.utils.AdHelper;
import com.calvidor.workouts.utils.DataInitializer;
import com.calvidor.workouts.utils.StatsHelper;
import com.calvidor.workouts.utils.UsageRecorder;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class ExerciseDoneActivity extends BaseActivity {
    private TextView exerciseCountView;
    /**
     * Set by saveRecord from the intent and read by almost every other method, so saveRecord must
     * run before any of them or they would dereference null.
     */
    private AbstractModels program;
    private ImageView closeButton;
    private LinearLayout shareButton;
    private TextView finishedTimesView;
    private TextView programNameView;
    private TextView countsView;
    private TextView countsUnitView;
    private RelativeLayout backgroundView;
    private TextView kcalView;
    private TextView daysMinuteView;
    private LinearLayout adContainer;
    private BBaseMaterialViewCompat adView;
    private CheckBox checkBox;
    /**
     * Filled from the "reminder" extra in bindViews; a failed cast is caught there and leaves this
     * null.
     */
    private SMReminder reminder;
    /**
     * Set once showReminderDialog runs, so the next close attempt skips the dialog and goes
     * straight on to MainActivity.
     */
    private boolean dialogShown = false;
    private LinearLayout reminderView;
    private LinearLayout reportView;
    private TextView reminderText;
    private boolean isChallenge = false;
    /**
     * Rebuilt on each checkDayAchievement call as the set of distinct yyyy/MM/dd strings found in
     * the stored records.
     */
    private HashSet<String> completedDays;
    private RelativeLayout shareContentView;
    /**
     * Set by finishProgram from the finish counter and handed to MainActivity as the "show_rate"
     * extra.
     */
    private boolean showRate = false;
    private LinearLayout weightView;
    private TextView currentWeightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: saveRecord loads program, which the later steps need, and stores the new
        // record before the achievement checks count records, so this workout counts toward its
        // own badges.
        saveRecord();
        completeChallenge();
        checkAllAchievements();
        bindViews();
        AdHelper.showInterstitial(0);
        loadAd();
    }

    /**
     * Seeds the achievement table when it is empty, because checkAchievements only compares rows
     * that already exist; with none, no badge could ever unlock.
     */
    private void checkAllAchievements() {
        if (!DataInitializer.hasAchievements()) {
            DataInitializer.initAchievements();
        }
        checkComboAchievement();
        checkDayAchievement();
        checkWorkoutAchievement();
    }

    /**
     * Matches challenges by exact program id and only updates the first row returned; with no
     * match nothing changes.
     */
    private void completeChallenge() {
        if (!DataInitializer.hasChallenges()) {
            DataInitializer.initChallenges();
        }
        ArrayList<SMChallenge> list = SMDataHelper.getInstance().getDb().query(
                new QueryBuilder(SMChallenge.class).whereEquals("p_id", program.get_id()));
        if (list != null && list.size() > 0) {
            SMChallenge smChallenge = list.get(0);
            smChallenge.setComplete(true);
            bbase.loge("pppp", smChallenge.getP_id() + "+" + smChallenge.isComplete);
            SMDataHelper.getInstance().getDb().update(smChallenge);
        }
    }

    private void checkComboAchievement() {
        // Uses the longest streak reported by StatsHelper, not the total number of workouts, as
        // the count for combo badges.
        int finishedTotalTimes = StatsHelper.longestStreak();
        checkAchievements(finishedTotalTimes, "TYPE_COMBOS");
    }

    private void checkWorkoutAchievement() {
        int finishedTotalTimes;
        // Counts every stored record, including the one saved moments earlier in onCreate; a null
        // result skips the workout check entirely.
        ArrayList<SMRecord> list = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        if (list != null) {
            finishedTotalTimes = list.size();
            checkAchievements(finishedTotalTimes, "TYPE_WORKOUTS");
        }
    }

    /**
     * Counts distinct days rather than records: three records spread over two day strings give 2.
     * Records with an empty day string are ignored.
     */
    private void checkDayAchievement() {
        completedDays = new HashSet<>();
        ArrayList<SMRecord> list = SMDataHelper.getInstance().getDb().query(SMRecord.class);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SMRecord record = list.get(i);
                if (!TextUtils.isEmpty(record.getCurrentDay())) {
                    completedDays.add(record.getCurrentDay());
                }
            }
        }
        checkAchievements(completedDays.size(), "TYPE_DAYS");
    }

    /**
     * Each achievement of the given type that is not yet complete holds a threshold, parsed from
     * its p_id by WorkoutUtils.parseTypeNumber. It unlocks when that threshold is at or below the
     * count: with a threshold of 5, a count of 5 unlocks it and a count of 4 does not. Unlocked
     * rows are marked complete and new and written back, so later calls skip them and each badge
     * fires only once. Every badge reached in one pass starts its own share screen.
     */
    private void checkAchievements(int finishedTotalTimes, String type) {
        ArrayList<SMAchievement> smList = SMDataHelper.getInstance().getDb().query(
                new QueryBuilder(SMAchievement.class).whereEquals("type", type));
        if (smList != null && smList.size() > 0) {
            for (SMAchievement achievement : smList) {
                if (!achievement.isComplete) {
                    if (WorkoutUtils.parseTypeNumber(achievement.p_id, type) <= finishedTotalTimes) {
                        bbase.usage().record("Achi_Badge_OK", achievement.p_id);
                        saveNewAchievement(type, achievement);
                        achievement.setComplete(true);
                        achievement.setNewTag(true);
                        SMDataHelper.getInstance().getDb().update(achievement);
                        Intent intent = new Intent(asActivity(), ShareAchievementActivity.class);
                        // With SINGLE_TOP, a second badge reached while ShareAchievementActivity
                        // is already on top is delivered to that instance instead of creating a
                        // new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("CURRENT_ACHIEVEMENT", achievement);
                        startActivity(intent);
                    }
                    bbase.loge("aaaa", achievement.isComplete + "");
                }
            }
        }
    }

    /**
     * createTime comes from the stored "PROGRAM_START_TIME", or 0 if none was written;
     * repeatProgram resets it. The duration is the program's nominal length from WorkoutUtils, not
     * end minus start, and circuits is always "1".
     */
    private void saveRecord() {
        // A missing extra leaves program null, and the next line then throws.
        program = (AbstractModels) getIntent().getSerializableExtra("CURRENT_PROGRAM");
        UsageRecorder.recordEventWithParam("Complete_Activity_PV", program.get_id());
        if (program.isChallenge()) {
            UsageRecorder.recordEvent("finish_28_page_pv");
        } else {
            UsageRecorder.recordEvent("finish_1_page_pv");
        }
        isChallenge = program.isChallenge();
        bbase.loge("pppp", program.get_id() + isChallenge);
        SMRecord record = new SMRecord();
        String p_id = program.get_id();
        long start = SharePreUtils.getInstance(this).getLong("PROGRAM_START_TIME", 0);
        long end = System.currentTimeMillis();
        // The yyyy/MM/dd string stored as currentDay is the key checkDayAchievement uses to group
        // records by day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Date date = new Date();
        String currentDate = simpleDateFormat.format(date);
        String kcal = program.getKcal() + "";
        record.setP_id(p_id);
        record.setCircuits("1");
        record.setCreateTime(start);
        record.setDuringTime(WorkoutUtils.getProgrameLength(p_id));
        record.setEndTime(end);
        record.setKcal(kcal);
        record.setCurrentDay(currentDate);
        SMDataHelper.getInstance().getDb().save(record);
    }

    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.btn_close_program);
        shareButton = (LinearLayout) findViewById(R.id.rippleShare);
        shareContentView = (RelativeLayout) findViewById(R.id.btnShareContent);
        reportView = (LinearLayout) findViewById(R.id.exercise_report);
        backgroundView = (RelativeLayout) findViewById(R.id.exercise_done_background);
        programNameView = (TextView) findViewById(R.id.program_name);
        exerciseCountView = (TextView) findViewById(R.id.exercise_count);
        kcalView = (TextView) findViewById(R.id.exercise_kcal);
        finishedTimesView = (TextView) findViewById(R.id.finished_times);
        countsView = (TextView) findViewById(R.id.exercise_done_counts);
        countsUnitView = (TextView) findViewById(R.id.counts_unit);
        daysMinuteView = (TextView) findViewById(R.id.program_days_minute);
        adContainer = (LinearLayout) findViewById(R.id.ad_container);
        adView = (BBaseMaterialViewCompat) findViewById(R.id.ad_view);
        checkBox = (CheckBox) findViewById(R.id.isChecked);
        reminderText = (TextView) findViewById(R.id.workout_reminder_tv);
        reminderView = (LinearLayout) findViewById(R.id.workout_reminder_view);
        weightView = (LinearLayout) findViewById(R.id.setting_weight_view);
        currentWeightView = (TextView) findViewById(R.id.current_weight_tv);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bbase.usage().record("complete_close_click", UsageFlags.getEnabled());
                finishProgram();
            }
        });
        // Called now and again whenever the weight dialog is dismissed, so the label shows any
        // weight just saved.
        refreshWeight();
        weightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Weight_Add_Click", UsageFlags.getEnabled());
                WeightSettingDialog weightSettingDialog = new WeightSettingDialog(asActivity());
                weightSettingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        refreshWeight();
                    }
                });
                weightSettingDialog.show();
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                bbase.usage().record("Complete_CheckBox_Click", isChecked);
            }
        });
        try {
            reminder = (SMReminder) getIntent().getSerializableExtra("reminder");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reminder row is hidden when any stored reminder matches this program. Because
        // repeatProgram and finishProgram only save a reminder while the row is visible, a hidden
        // row means no second reminder is created.
        if (hasReminder()) {
            reminderView.setVisibility(View.GONE);
        } else {
            // The label starts at the current time as HH:mm. The picker always opens at the hour
            // and minute captured here, not at the last value picked.
            Calendar c = Calendar.getInstance();
            final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            int currentHour = c.get(Calendar.HOUR_OF_DAY);
            int currentMinute = c.get(Calendar.MINUTE);

            final TextView reminderTextView = (TextView) findViewById(R.id.workout_reminder_tv);
            reminderTextView.setText(timeFormat.format(c.getTime()));
            reminderTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.usage().record("Complete_Clock_Time_Click", UsageFlags.getEnabled());
                    TimePickerDialog dialog = new TimePickerDialog(asActivity(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            calendar.set(Calendar.MINUTE, minute);
                            calendar.set(Calendar.SECOND, 0);
                            // Only the label is updated; saveReminder later parses this text, so
                            // the label is the sole holder of the chosen time.
                            reminderTextView.setText(timeFormat.format(calendar.getTime()));
                        }
                    }, currentHour, currentMinute, DateFormat.is24HourFormat(ExerciseDoneActivity.this));
                    dialog.show();
                }
            });
        }
        // Both broadcasts go out on every bind, so listeners reload after the new record and any
        // challenge update.
        Intent intent = new Intent();
        intent.setAction("REFRESH_FRAGMENT_BROADCAST");
        sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("CHALLENGE_NEED_REFRESH");
        sendBroadcast(intent2);

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.usage().record("Complete_Back_Click", UsageFlags.getEnabled());
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    // Pops the whole fragment back stack if it has entries, and otherwise
                    // finishes. Unlike the close button and back key, this path skips
                    // finishProgram, so no reminder prompt or counter update happens.
                    if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        finish();
                    }
                }
            });
        }
        // Counts records whose id contains the part before the first underscore, so variants
        // sharing that prefix are counted together; circuits below uses the full id instead. For
        // an id such as x_2, the prefix is x.
        int finishedTimes = StatsHelper.countRecordsContaining(program.get_id().split("_")[0]);
        String formatTimes = null;
        String formatCounts = null;
        // Zero and one use the singular strings; two or more use the plural ones.
        if (finishedTimes <= 1) {
            formatTimes = getResources().getString(R.string.finished_single_times);
            formatCounts = getResources().getString(R.string.share_time);
        } else {
            formatTimes = getResources().getString(R.string.finished_times);
            formatCounts = getResources().getString(R.string.share_times);
        }
        String finishedTimesString = String.format(formatTimes, finishedTimes);
        String finishedCountsString = String.format(formatCounts, finishedTimes + "");
        // The share string is split on spaces into the number and its unit for the two views. The
        // format string must therefore yield at least two space-separated words, or the index on
        // the next lines fails.
        String[] finishedArray = finishedCountsString.split(" ");
        finishedTimesView.setText(finishedTimesString);

        countsView.setText(finishedArray[0]);
        countsUnitView.setText(finishedArray[1]);
        int circuits = StatsHelper.countRecordsContaining(program.get_id());

        String p_id = program.get_id();
        // For a challenge, the share background is looked up under the id of the model returned by
        // WorkoutUtils.getProgrameModel; otherwise it is looked up under the program id directly.
        // A null drawable keeps the layout's own background.
        if (program.isChallenge()) {
            AbstractModels programModel = WorkoutUtils.getProgrameModel(p_id);
            if (programModel != null) {
                String complate_p_id = programModel.get_id();
                Drawable drawable = SMDataHelper.getSMDrawable(complate_p_id, SMDataHelper.SM_NAME_TYPE.PROGRAM_SHARE_DRAWABLE);
                if (drawable != null) {
                    backgroundView.setBackground(drawable);
                }
            }
        } else {
            Drawable drawable_classic = SMDataHelper.getSMDrawable(p_id, SMDataHelper.SM_NAME_TYPE.PROGRAM_SHARE_DRAWABLE);
            bbase.loge("hhhh", "drawable" + drawable_classic);
            if (drawable_classic != null) {
                backgroundView.setBackground(drawable_classic);
            }
        }

        String exerciseCountName = WorkoutUtils.getProgrameName(p_id);

        exerciseCountView.setText(program.getAction().size() + "");
        kcalView.setText(program.getKcal() + "");
        // Integer division drops the remainder: a total of 150 shows 2.
        daysMinuteView.setText(program.getTotalTime() / 60 + "");

        programNameView.setText(exerciseCountName);

        // Built once here, so sharing sends the values as they were at bind time; kcal and
        // exercise count are read back from the views just filled.
        Bundle bundle = new Bundle();
        bundle.putString("PROGRAM_NAME", exerciseCountName);
        bundle.putString("PROGRAM_COUNTS", finishedTimes + "");
        bundle.putInt("PROGRAM_SHARE_TYPE", 0);
        bundle.putString("CURRENT_PROGRAM", p_id);
        bundle.putString("PROGRAM_TIMES", finishedCountsString);
        bundle.putString("PROGRAM_CIRCUITS", circuits + "");
        bundle.putString("PROGRAM_KCAL", kcalView.getText().toString());
        bundle.putBoolean("NEEDS_SHOW_DAY", false);
        bundle.putString("PROGRAM_EXERCISES", exerciseCountView.getText().toString());

        shareContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(bundle);
            }
        });
        // This button restarts the program rather than sharing; sharing is wired to
        // shareContentView above.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Complete_Repeat_Click", UsageFlags.getEnabled());
                repeatProgram();
            }
        });

    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.MAIN_PAGE;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through finishProgram so the reminder prompt, reminder saving and
        // finish counter apply as they do for the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishProgram();
        }
        return false;
    }

    /**
     * Saves a reminder only while the reminder row is shown and its box is ticked. It resets the
     * start time, so the next saveRecord uses this restart as createTime. This activity is left
     * open beneath the player.
     */
    private void repeatProgram() {
        if (reminderView.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
            saveReminder();
        }
        SharePreUtils.getInstance(this).putLong("PROGRAM_START_TIME", System.currentTimeMillis());
        ActivityNavigator.getInstance().startWorkoutPlay(this, program, 0, false, true, true);
    }

    /**
     * "Later" returns to MainActivity. OK opens AddReminderActivity with the program id and leaves
     * this screen open. Touching outside cannot dismiss the dialog.
     */
    private void showReminderDialog() {
        bbase.usage().record("Dialog_PtoR_Show", UsageFlags.getEnabled());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.program_reminder_dialog_content));
        builder.setMultiChoiceItems(null, null, null);
        builder.setNegativeButton(getResources().getString(R.string.program_reminder_dialog_no_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bbase.usage().record("Dialog_PtoR_Later_Click", UsageFlags.getEnabled());
                goToMain();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                bbase.usage().record("Dialog_PtoR_Cancel_Click", UsageFlags.getEnabled());
                Intent intent = new Intent(ExerciseDoneActivity.this, AddReminderActivity.class);
                intent.putExtra("CURRENT_PROGRAM", program.get_id());
                startActivity(intent);
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The buttons only exist after show(), so the colours are applied after it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_negative_button));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_positive_button_2));
        // Set even if the dialog is later cancelled, so the next close attempt proceeds normally.
        dialogShown = true;
    }

    private void goToMain() {
        openMainActivity();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes the screens
     * above it, rather than stacking a new copy.
     */
    private void openMainActivity() {
        Intent intent = new Intent(ExerciseDoneActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("show_rate", showRate);
        startActivity(intent);
        finish();
    }


    /**
     * True only when the box is unticked (or missing), the dialog has not yet been shown and no
     * reminder matches. The non-short-circuit & means hasReminder's database query runs even when
     * dialogShown is already true.
     */
    private boolean shouldShowReminderDialog() {
        boolean isCheckBoxChecked = checkBox != null
                ? !checkBox.isChecked() : true;
        boolean needsSave = !dialogShown & !hasReminder();
        return isCheckBoxChecked & needsSave;
    }

    /**
     * A reminder counts as matching if its p_id equals this id or merely contains the part before
     * the first underscore. For example, program x_3 matches a reminder saved for x_1.
     */
    private boolean hasReminder() {
        String p_id = program.get_id();
        String[] idArr = p_id.split("_");
        String idStr = idArr[0];
        final ArrayList<SMReminder> smReminders = SMDataHelper.getInstance().getDb().query(SMReminder.class);
        boolean hasReminder = false;
        boolean needsCompareClassic = p_id.contains("classic");
        boolean needsCompareHiit = p_id.contains("hiit");
        boolean needsCompareTabata = p_id.contains("tabata");
        for (SMReminder reminder : smReminders) {
            boolean compareClassic = reminder.getP_id().contains("classic");
            boolean compareHiit = reminder.getP_id().contains("hiit");
            boolean compareTabata = reminder.getP_id().contains("tabata");
            if (reminder.p_id.equals(p_id) || reminder.getP_id().contains(idStr)) {
                hasReminder = true;
                break;
            }
        }
        return hasReminder;
    }

    /**
     * Stores a per-type flag and the achievement's p_id. When several badges of one type unlock in
     * the same pass, the last one overwrites the stored id. Any other type stores nothing.
     */
    private void saveNewAchievement(String type, SMAchievement smAchievement) {
        switch (type) {
            case "TYPE_COMBOS":
                SharePreUtils.getInstance().putBoolean("NEW_ACHIEVEMENT_HASCOMBOS", true);
                SharePreUtils.getInstance().putString("NEW_ACHIEVEMENT_COMBOS", smAchievement.p_id);
                break;
            case "TYPE_DAYS":
                SharePreUtils.getInstance().putBoolean("NEW_ACHIEVEMENT_HASDAYS", true);
                SharePreUtils.getInstance().putString("NEW_ACHIEVEMENT_DAYS", smAchievement.p_id);
                break;
            case "TYPE_WORKOUTS":
                SharePreUtils.getInstance().putBoolean("NEW_ACHIEVEMENT_HASWORKOUTS", true);
                SharePreUtils.getInstance().putString("NEW_ACHIEVEMENT_WORKOUTS", smAchievement.p_id);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_done_new;
    }

    private void loadAd() {
        // Slot 4 is this screen's native ad position; nothing is shown unless AdHelper allows it.
        if (!AdHelper.isNativeAdAllowed(4)) {
            return;
        }
        AdHelper.showNativeAd(adView, adContainer, 4, new CustomMaterialView(this, R.layout.ad_template_home));

    }


    /**
     * When the prompt is shown, this call only opens the dialog: no reminder is saved, the counter
     * is unchanged and the activity stays open.
     */
    private void finishProgram() {
        if (shouldShowReminderDialog()) {
            showReminderDialog();
        } else {
            if (reminderView.getVisibility() == View.VISIBLE && checkBox.isChecked()) {
                saveReminder();
            }
            // The counter defaults to 0, so the first finished program gives count 1 and sets
            // showRate.
            int count = SharePreUtils.getInstance().getInt("FINISH_PROGRAM_COUNT", 0) + 1;
            // the rate prompt is offered on the 1st, 6th, 11th ... finished program
            if ((count % 5) == 1) {
                showRate = true;
            }
            SharePreUtils.getInstance().putInt("FINISH_PROGRAM_COUNT", count);
            goToMain();
        }
    }

    /**
     * Reads HH:mm from the reminder label and sets today's date to that hour and minute, keeping
     * the current seconds and milliseconds. If that moment has already passed it moves to the next
     * day: at 21:30 with 20:00 on the label, the reminder fires tomorrow at 20:00. The reminder
     * repeats, is open, is tied to this program's id, and is saved before alarms are scheduled for
     * it.
     */
    private void saveReminder() {
        String timeStr = reminderText.getText().toString();
        String[] strs = timeStr.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        long firstTime = System.currentTimeMillis();
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (strs == null || strs.length != 2) {
            strs[0] = 20 + "";
            strs[1] = "00";
        }
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(strs[0]));
        calendar.set(Calendar.MINUTE, Integer.valueOf(strs[1]));
        if (firstTime > calendar.getTimeInMillis()) {
            calendar.add(Calendar.DATE, 1);
        }
        SMReminder smReminder = new SMReminder();
        smReminder.setRepeat(true);
        smReminder.setOpen(true);
        smReminder.setUpdateTime(System.currentTimeMillis());
        smReminder.setNoticeTime(calendar.getTimeInMillis());
        smReminder.setCreateTime(System.currentTimeMillis());
        smReminder.setP_id(program.get_id());
        SMDataHelper.getInstance().getDb().save(smReminder);
        AlarmScheduler.cancelAlarm(this, smReminder);
        AlarmScheduler.setAlarm(this, smReminder);
    }

    private void share(Bundle bundle) {
        bbase.usage().record("Complete_Share_Click", UsageFlags.getEnabled());
        Intent intent = new Intent();
        intent.setClass(this, ShareDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the rate listeners so the shared rate component no longer points at this finished
        // activity.
        bbase.rate().setOnCancelListener(null);
        bbase.rate().setOnRateClickListener(null);
        AdHelper.destroyNativeAd(adView);
    }

    private void refreshWeight() {
        // Shows the latest stored BMI entry in its own unit (KG or LB); with no entry the label
        // invites the user to add one.
        SMBMI data = BmiRepositoryProvider.create().latest();
        if (data == null) {
            currentWeightView.setText(getResources().getString(R.string.add_here));
        } else {
            if (data.isKG()) {
                currentWeightView.setText(data.getWeight_kg() + "KG");
            } else {
                currentWeightView.setText(data.getWeight_lb() + "LB");
            }
        }
    }
}
