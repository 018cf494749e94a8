/*
 * Runs the first-launch guide, where the user picks workout programs and the next button works
 * only once updateNextButton has seen at least one program in selectedPrograms. selectedPrograms
 * is the state that the public add, remove and update methods share with finishGuide. Outside the
 * EEA privacy region, and only when profile collection is enabled, the next click opens a birthday
 * and gender picker for a result. Otherwise, or once that picker returns OK or cancel, finishGuide
 * runs. finishGuide removes duplicate program ids, can create one repeating reminder per program,
 * records usage, sets the guide preference flags and opens the main screen.
 */
package com.calvidor.workouts.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.daltedex.business.bbase;
import com.daltedex.business.func.dmp.DmpData;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.dmp.ui.models.DmpBirthday;
import com.daltedex.dmp.ui.models.DmpGender;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;
import com.daltedex.tark.privacy.region.PrivacyCountryRegions;
import com.calvidor.workouts.R;
import com.calvidor.workouts.adapter.GuideAdapter;
import com.calvidor.workouts.alarm.AlarmScheduler;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.profile.DmpCollector;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMReminder;
import com.calvidor.workouts.model.TargetModel;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class GuideActivity extends BaseActivity {
    private LinearLayout guideContent, guideList, guideReminder;
    /**
     * Matched in onActivityResult so that only the picker's result finishes the guide.
     */
    private final int startRequestCode = 1;
    private Button nextButton;
    /**
     * Boxed flag checked by onNextClick; setupProgramList assigns it before the click listener
     * exists, so unboxing never meets null.
     */
    private Boolean canProceed;
    private GuideAdapter targetAdapter;
    /**
     * Program ids chosen so far; it can hold duplicates because addSelectedPrograms appends
     * without checking.
     */
    private ArrayList<String> selectedPrograms;
    private CheckBox isCheckedBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideContent = findViewById(R.id.guide_content);
        guideList = findViewById(R.id.guide_list);
        guideReminder = findViewById(R.id.guide_reminder);
        nextButton = findViewById(R.id.next);
        isCheckedBox = findViewById(R.id.isChecked);
        // Created before setupProgramList so the selection methods always have a list to work on.
        selectedPrograms = new ArrayList<>();
        setupProgramList(true);
    }

    /**
     * Shows the list panel and hides the reminder panel. The adapter is built only on the first
     * call or when none exists, so a later call with false rebinds the existing adapter and its
     * state.
     */
    private void setupProgramList(boolean firstTime) {
        canProceed = false;
        guideList.setVisibility(View.VISIBLE);
        guideReminder.setVisibility(View.GONE);
        RecyclerView recyclerView = findViewById(R.id.guide_program_recyclerview);
        SMDataHelper.getInstance().getProgrameDatas();
        recyclerView.setLayoutManager(new LinearLayoutManager(asActivity()));
        // A zero change duration makes item updates redraw without the change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        // RecyclerView Adapter 初始化
        if (firstTime || targetAdapter == null) {
            targetAdapter = new GuideAdapter(this, getTargetModels());
        }
        recyclerView.setAdapter(targetAdapter);

        nextButton.setOnClickListener(v -> onNextClick(v));
    }

    private void onNextClick(View view) {
        // Clicks are ignored until updateNextButton has seen a non-empty selection.
        if (canProceed) {
            bbase.usage().record("Guide_OK_Click", UsageFlags.getEnabled());
            // When the picker opens, finishing is deferred to onActivityResult; in every other
            // case the guide finishes right away.
            if (!PrivacyPolicyHelper.getInst(view.getContext()).getCurrentCountryRegions()
                    .equals(PrivacyCountryRegions.EEA.getId()) && DmpCollector.getInstance().isDmpCollectEnabled()) {
                Intent intent = new Intent(GuideActivity.this,
                        com.daltedex.dmp.ui.DmpPickerActivity.class);
                startActivityForResult(intent, startRequestCode);
                bbase.usage().record("profile_guide_show");
            } else {
                finishGuide(getSelectedPrograms());
            }

        }
    }

    /**
     * Removes duplicates by passing the ids through a HashSet and rewriting the same list in
     * place, so the caller's list, here the activity's own field, is changed.
     */
    public void finishGuide(ArrayList<String> selectedPrograms) {
        HashSet<String> hashSet = new HashSet<>();
        for (int i = 0; i < selectedPrograms.size(); i++) {
            hashSet.add(selectedPrograms.get(i));
        }
        selectedPrograms.clear();
        Iterator<String> iterator = hashSet.iterator();
        while (iterator.hasNext()) {
            selectedPrograms.add(iterator.next());
        }
        // Sorting makes the index order stable whatever order the set produced, so each program
        // gets a predictable start time from getStartTimeText(i); for example, three programs get
        // the times for indexes 0, 1 and 2.
        if (isCheckedBox.isChecked()) {
            Collections.sort(selectedPrograms);
            for (int i = 0; i < selectedPrograms.size(); i++) {
                bbase.loge("cccc", selectedPrograms.get(i));
                String startTime = WorkoutUtils.getStartTimeText(i);
                createReminder(startTime, selectedPrograms.get(i));
                bbase.usage().record("Guide_List_Program_Click", selectedPrograms.get(i));
            }
        }
        // Recorded whether or not reminders were created.
        bbase.usage().record("Guide_Clock_Time_Click", isCheckedBox.isChecked());
        SharePreUtils.getInstance().putBoolean("GUIDE_CARD_HEADER_SHOW", true);
        SharePreUtils.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The three fixed goals handed to the adapter, in display order.
     */
    private ArrayList<TargetModel> getTargetModels() {
        ArrayList<TargetModel> arrayList = new ArrayList<>();
        arrayList.add(TargetModel.LOSE_WEIGHT);
        arrayList.add(TargetModel.POWER_TRAINING);
        arrayList.add(TargetModel.MUSCLE_BUILDING);
        return arrayList;
    }

    /**
     * Turns an "HH:mm" string into the next matching timestamp and falls back to 20:00 when the
     * split does not give exactly two parts. Non-numeric parts throw NumberFormatException.
     * Seconds and milliseconds are kept from the current time. For example, at 21:30 a 20:00
     * reminder is set for 20:00 the next day, while at 19:00 it stays on the same day.
     */
    private void createReminder(String time, String pid) {
        String[] times = time.split(":");
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(System.currentTimeMillis());
        long timeMillis = System.currentTimeMillis();
        day.setTimeInMillis(System.currentTimeMillis());
        if (times == null || times.length != 2) {
            times = new String[]{"20", "00"};
        }
        day.set(Calendar.HOUR_OF_DAY, Integer.valueOf(times[0]));
        day.set(Calendar.MINUTE, Integer.valueOf(times[1]));
        if (timeMillis > day.getTimeInMillis()) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        SMReminder reminder = new SMReminder();
        reminder.setRepeat(true);
        reminder.setOpen(true);
        reminder.setUpdateTime(System.currentTimeMillis());
        reminder.setNoticeTime(day.getTimeInMillis());
        reminder.setCreateTime(System.currentTimeMillis());
        reminder.setP_id(pid);
        SMDataHelper.getInstance().getDb().save(reminder);
        AlarmScheduler.cancelAlarm(asActivity(), reminder);
        AlarmScheduler.setAlarm(asActivity(), reminder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide;
    }

    @Override
    protected void onResume() {
        super.onResume();
        bbase.usage().record("Guide_List_Show_PV", UsageFlags.getEnabled());
    }

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.FULL_PAGE;
    }

    /**
     * Returns the live list, not a copy, and finishGuide changes it through this reference.
     */
    public ArrayList<String> getSelectedPrograms() {
        return this.selectedPrograms;
    }

    public void addSelectedPrograms(ArrayList<String> programs) {
        this.selectedPrograms.addAll(programs);
    }

    /**
     * List.remove drops only the first match, so an id that was added twice stays selected after
     * one removal.
     */
    public void removeSelectedPrograms(ArrayList<String> programs) {
        for (String program : programs) {
            selectedPrograms.remove(program);
        }
    }

    /**
     * The disabled look uses the same RGB as the enabled one with an alpha of 0x80, about half
     * opacity.
     */
    public void updateNextButton() {
        if (selectedPrograms.size() != 0) {
            canProceed = true;
            nextButton.setTextColor(Color.WHITE);
            nextButton.setBackgroundColor(Color.parseColor("#07c1a7"));
        } else {
            canProceed = false;
            nextButton.setTextColor(getResources().getColor(R.color.text_dark_color));
            nextButton.setBackgroundColor(Color.parseColor("#8007c1a7"));
        }
    }

    /**
     * Only the picker's request code is handled. With OK, the birthday (if any) and the gender are
     * recorded and added to the usage map, and any gender other than female or male, null
     * included, counts as UNKNOWN. OK and cancel both finish the guide, while any other result
     * code leaves the user on the guide.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == startRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Map map = new HashMap<String, String>();
                DmpBirthday birthday = com.daltedex.dmp.ui.models.DmpInfoReader.read(data, GuideActivity.this).getBirthday();
                if (birthday != null) {
                    bbase.dmp().recordAge(birthday.year, birthday.month, birthday.day);
                    map.put("birthday", birthday.format("yyyy-MM-dd"));
                }

                DmpGender gender = com.daltedex.dmp.ui.models.DmpInfoReader.read(data, GuideActivity.this).getGender();
                if (gender == DmpGender.FEMALE) {
                    bbase.dmp().recordGender(DmpData.Gender.FEMALE);
                    map.put("gender", DmpData.Gender.FEMALE.name());
                } else if (gender == DmpGender.MALE) {
                    bbase.dmp().recordGender(DmpData.Gender.MALE);
                    map.put("gender", DmpData.Gender.MALE.name());
                } else {
                    bbase.dmp().recordGender(DmpData.Gender.UNKNOWN);
                    map.put("gender", DmpData.Gender.UNKNOWN.name());
                }
                bbase.usage().record("profile_guide_try_now_click", map);
                finishGuide(getSelectedPrograms());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                bbase.usage().record("profile_guide_skip");
                finishGuide(getSelectedPrograms());
            }
        }
    }
}
