/*
 * Edits one reminder (a program, a time of day and a set of weekdays), then saves it to the
 * database and reschedules its alarm. initData either loads the SMReminder passed as the
 * "reminder" extra or builds a new one for the "CURRENT_PROGRAM" extra or the first listed
 * program. That one object is then shared by every later step: initList hands it to
 * WeekdayAdapter, the label popup and the time picker write into it, and the save button reads the
 * weekday flags from it. initData must therefore run before initList and the click handlers.
 */
package com.calvidor.workouts.activity;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.TimePicker;

import com.daltedex.business.bbase;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.calvidor.workouts.R;
import com.calvidor.workouts.adapter.WeekdayAdapter;
import com.calvidor.workouts.alarm.AlarmScheduler;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.ProgrameModel;
import com.calvidor.workouts.model.SMReminder;
import com.calvidor.workouts.bean.MyListview;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AddReminderActivity extends BaseActivity {

    private TextView tvTime;
    private SimpleDateFormat timeFormat;
    private TextView tvProgram;
    private LinearLayout labelLayout;
    private LinearLayout timeLayout;
    private MyListview listView;
    /**
     * Seeded once in initTimePicker with the current time. The picker therefore always opens at
     * the hour and minute the screen was created, not at the reminder's stored time.
     */
    private Calendar calendar;
    private Button deleteButton;

    private WeekdayAdapter adapter;

    private String programId;
    /**
     * The single reminder being edited. The label popup sets its p_id, the time picker sets its
     * noticeTime, and WeekdayAdapter receives the same reference.
     */
    private SMReminder reminder;

    @Override
    protected SmToolbarType getToolbarType() {
        return SmToolbarType.NORMAL_BACK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (toolbar != null) {
            // super.onCreate has already set a back listener. This one replaces it, recording
            // "Reminder_Back_Click" before doing the same back handling.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.usage().record("Reminder_Back_Click", UsageFlags.getEnabled());
                    FragmentManager manager = getSupportFragmentManager();
                    // If the fragment back stack has any entries, a null name with
                    // POP_BACK_STACK_INCLUSIVE pops all of them. Otherwise the activity finishes.
                    if (manager != null && manager.getBackStackEntryCount() > 0) {
                        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        finish();
                    }
                }
            });
        }
        initViews();
        initData();
        initList();
        initTimePicker();
        initSaveButton();
        initTitle();
    }

    private void initTitle() {
        setToolbarTitle(getResources().getString(R.string.reminder));
    }

    private void initSaveButton() {
        // Text is given, so setRightButton takes its text branch and the null resource id is
        // ignored.
        setRightButton(getResources().getString(R.string.save), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bbase.usage().record("Reminder_OK_Click", UsageFlags.getEnabled());
                        // With no weekday selected, the save stops here: the dialog is shown and
                        // nothing is written to the database.
                        if (!reminder.isSun() && !reminder.isMon() && !reminder.isTues() && !reminder.isWed() && !reminder.isThur() && !reminder.isFri() && !reminder.isSat())
                            showSelectDayDialog();
                        else {
                            // One usage event is recorded per selected day. For example, Mon and
                            // Fri produce "Reminder_Mon" and "Reminder_Fri".
                            if (reminder.isSun()) {
                                bbase.usage().record("Reminder_Sun", UsageFlags.getEnabled());
                            }
                            if (reminder.isMon()) {
                                bbase.usage().record("Reminder_Mon", UsageFlags.getEnabled());
                            }
                            if (reminder.isTues()) {
                                bbase.usage().record("Reminder_Tues", UsageFlags.getEnabled());
                            }
                            if (reminder.isWed()) {
                                bbase.usage().record("Reminder_Wed", UsageFlags.getEnabled());
                            }
                            if (reminder.isThur()) {
                                bbase.usage().record("Reminder_Thur", UsageFlags.getEnabled());
                            }
                            if (reminder.isFri()) {
                                bbase.usage().record("Reminder_Fri", UsageFlags.getEnabled());
                            }
                            if (reminder.isSat()) {
                                bbase.usage().record("Reminder_Sat", UsageFlags.getEnabled());
                            }
                            SMReminder reminderResult = null;
                            // Zero for both updateTime and _id marks a reminder that has never
                            // been saved. After saving it, the row with the highest _id for the
                            // same p_id is read back and used as the stored copy with its assigned
                            // id. Example: with rows 3 and 7 for that program, a new row 8 is
                            // returned.
                            if (reminder.getUpdateTime() == 0 && reminder.get_id() == 0) {
                                SMDataHelper.getInstance().getDb().save(reminder);
                                QueryBuilder<SMReminder> builder = new QueryBuilder<>(SMReminder.class)
                                        .whereEquals("p_id", reminder.getP_id())
                                        .appendOrderDescBy("_id").limit(0,1);
                                reminderResult = SMDataHelper.getInstance().getDb().query(builder).get(0);
                            } else {
                                // An existing reminder gets a fresh updateTime and is saved in
                                // place, so the object itself is the result.
                                reminder.setUpdateTime(System.currentTimeMillis());
                                SMDataHelper.getInstance().getDb().save(reminder);
                                reminderResult = reminder;
                            }

                            bbase.loge(reminderResult.getP_id() + "_" + reminderResult.get_id());
                            // Only open reminders are rescheduled here. The old alarm is cancelled
                            // before the new one is set, so an edited time or weekday set replaces
                            // the earlier schedule.
                            if (reminderResult != null && reminderResult.isOpen()) {
                                AlarmScheduler.cancelAlarm(AddReminderActivity.this, reminderResult);
                                AlarmScheduler.setAlarm(AddReminderActivity.this, reminderResult);
                            }
                            finish();
                        }
                    }
                });
    }

    /**
     * The dialog only informs the user; its OK button does nothing beyond closing it, and the
     * screen stays open.
     */
    private void showSelectDayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(asActivity());
        builder.setMessage(getResources().getString(R.string.alert_select_day));
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    private void initViews() {
        tvTime = (TextView) findViewById(R.id.reminder_time);
        tvProgram = (TextView) findViewById(R.id.reminder_program);
        deleteButton = (Button) findViewById(R.id.reminder_delete_btn);
        timeLayout = (LinearLayout) findViewById(R.id.reminder_time_con);
        labelLayout = (LinearLayout) findViewById(R.id.reminder_label);
    }


    private void initData() {
        // 24-hour hours and minutes, for example 18:05.
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        programId = getIntent().getStringExtra("CURRENT_PROGRAM");
        try {
            reminder = (SMReminder) getIntent().getSerializableExtra("reminder");
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<ProgrameModel> listPrograms = SMDataHelper.getInstance().getProgrameDatas();
        // A "health_report" entry is dropped only when it comes first. Example: [health_report, A,
        // B] becomes [A, B], so index 0 of the popup maps to A.
        if (listPrograms.get(0).get_id().equals("health_report")) {
            listPrograms = listPrograms.subList(1, listPrograms.size());
        }
        // With no programs left, this returns before the reminder is set up and before the label
        // popup is wired.
        if (listPrograms.size() < 1)
            return;
        // A new reminder starts open and repeating, with its create and notice times set to now.
        if (reminder == null) {
            reminder = new SMReminder();
            String programName = "" ;
            if (programId != null) {
                if (programId.equals("health_report")) { //检测报告不需要新增提醒
                    finish();
                    return;
                }
                programName = WorkoutUtils.getProgrameName(programId);
                reminder.setP_id(programId);
            } else {
                // With no program extra, the reminder is assigned to the first program left in the
                // list.
                programName = SMDataHelper.getSMName(listPrograms.get(0).get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
                reminder.setP_id(listPrograms.get(0).get_id());
            }
            tvProgram.setText(programName);
            tvTime.setText(timeFormat.format(System.currentTimeMillis()));
            reminder.setOpen(true);
            reminder.setCreateTime(System.currentTimeMillis());
            reminder.setNoticeTime(System.currentTimeMillis());
            reminder.setRepeat(true);
        } else {
            // A null p_id throws inside this try and is only printed, so the time text and delete
            // button below are still set up.
            try {
                if (reminder.getP_id().equals("health_report")) //检测报告不需要新增提醒
                    return;
                tvProgram.setText(WorkoutUtils.getProgrameName(reminder.getP_id()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvTime.setText(timeFormat.format(reminder.getNoticeTime()));
            // The delete button appears only when an existing reminder was passed in.
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(asActivity());
                    builder.setMessage(getResources().getString(R.string.dialog_cancel_reminder_title));
                    builder.setPositiveButton(getResources().getString(R.string.dialog_cancel_reminder_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bbase.usage().record("Reminder_Delete_Click", UsageFlags.getEnabled());
                            // The reminder's alarm is cancelled and its database row removed before the screen closes.
                            AlarmScheduler.cancelAlarm(AddReminderActivity.this, reminder);
                            SMDataHelper.getInstance().getDb().delete(reminder);

                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            bbase.usage().record("Dialog_DelR_Cancel_Click", UsageFlags.getEnabled());
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // The dialog closes only through its buttons, not by a tap outside it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // AlertDialog buttons exist only after show(), so the colors are applied after
                    // the dialog is shown.
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dialog_negative_button));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dialog_positive_button_1));
                }
            });
        }

        // A final reference is needed so the anonymous listeners below can use the trimmed list.
        final List<ProgrameModel> labelPrograms = listPrograms;
        labelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Reminder_Label_Click", UsageFlags.getEnabled());
                PopupMenu labelPopMenu = new PopupMenu(asActivity(), findViewById(R.id.view_anchor));
                Menu menu = labelPopMenu.getMenu();
                // Each menu item's id is its index in labelPrograms, so the click handler can map
                // an item back to its program. Example: the third entry has id 2 and picks
                // labelPrograms.get(2).
                int i = 0;
                for (ProgrameModel item : labelPrograms) {
                    menu.add(Menu.NONE, i, i, SMDataHelper.getSMName(item.get_id(), SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME));
                    i++;
                }
                labelPopMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        bbase.loge(item.toString());
                        tvProgram.setText(item.toString());
                        reminder.setP_id(labelPrograms.get(item.getItemId()).get_id());
                        // Returning false reports the click as unhandled; the program choice is
                        // already stored above.
                        return false;
                    }
                });
                labelPopMenu.show();
            }
        });
    }

    private void initTimePicker() {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Reminder_Time_Click", UsageFlags.getEnabled());
                (new TimePickerDialog(v.getContext(),
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view,
                                                  int hourOfDay, int minute) {
                                // Builds today's date with the picked hour and minute and zero
                                // seconds. Milliseconds are left as they were at pick time.
                                // Example: picking 18:30 stores today at 18:30:00.
                                Calendar time = Calendar.getInstance();
                                time.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                time.set(Calendar.MINUTE, minute);
                                time.set(Calendar.SECOND, 0);
                                tvTime.setText(timeFormat.format(time.getTime()));
                                reminder.setNoticeTime(time.getTime().getTime());
                            }
                        }, calendar
                        .get(Calendar.HOUR_OF_DAY), calendar
                        .get(Calendar.MINUTE), true)).show();
            }
        });
    }

    private void initList() {
        listView = (MyListview) findViewById(R.id.list);
        listView.setFocusable(false);
        // The adapter gets the reminder reference, so initData must already have created or loaded
        // it.
        adapter = new WeekdayAdapter(this, reminder);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page-view event is recorded on every resume, including the first one after onCreate.
        bbase.usage().record("Reminder_Activity_PV",UsageFlags.getEnabled());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.add_reminder_new;
    }
}
