/*
 * Shows SMReminder entries in an ArrayAdapter-backed list, one row per reminder with its HH:mm
 * time, the program name and the selected weekdays, plus a switch. Flipping the switch updates the
 * reminder's open flag, schedules or cancels its alarm through AlarmScheduler, and saves it
 * through SMDataHelper's database. Row views are recycled through a ViewHolder stored in the view
 * tag. Count and items come from the reminders field, which setReminders can replace.
 */
package com.calvidor.workouts.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.calvidor.workouts.R;
import com.calvidor.workouts.alarm.AlarmScheduler;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.model.SMReminder;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReminderAdapter extends ArrayAdapter {

    private LayoutInflater inflater = null;
    private List<SMReminder> reminders;
    private Context context;

    public ReminderAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
        // The raw List is stored unchecked as List<SMReminder>; a non-SMReminder element would
        // fail only when getView reads it.
        reminders = objects;
        this.context = context;

    }

    @Override
    public int getCount() {
        // getCount and getItem read the reminders field rather than the superclass's list, so they
        // follow whatever setReminders last installed.
        return reminders.size();
    }

    @Override
    public Object getItem(int position) {
        return reminders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReminderViewHolder holder;
        if (convertView == null) {
            // A view is inflated only when there is none to recycle; its child lookups are cached
            // in the holder so recycled rows skip findViewById.
            convertView = inflater.inflate(R.layout.reminder_item, null);
            holder = new ReminderViewHolder();
            holder.timeInfo = (TextView) convertView.findViewById(R.id.time_info);
            holder.programInfo = (TextView) convertView.findViewById(R.id.program_info);
            holder.switchButton = (SwitchCompat) convertView.findViewById(R.id.switch_btn);
            convertView.setTag(holder);
        } else {
            holder = (ReminderViewHolder) convertView.getTag();
        }

        final SMReminder reminder = reminders.get(position);
        // The old listener is removed before setChecked because a recycled row still carries the
        // listener of the reminder it showed before. Leaving it in place would toggle, reschedule
        // and save that other reminder.
        holder.switchButton.setOnCheckedChangeListener(null);
        if (reminder.isOpen()) {
            holder.switchButton.setChecked(true);
        } else {
            holder.switchButton.setChecked(false);
        }
        holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener captures this row's reminder, so a flip changes only it. The model
                // is updated first, then the alarm is set or cancelled, and the reminder is saved
                // either way.
                bbase.usage().record("Setting_Reminder_Switch_Click", UsageFlags.getEnabled());
                if (isChecked) {
                    reminder.setOpen(true);
                    AlarmScheduler.setAlarm(getContext(), reminder);
                } else {
                    reminder.setOpen(false);
                    AlarmScheduler.cancelAlarm(getContext(), reminder);
                }
                SMDataHelper.getInstance().getDb().save(reminder);
            }
        });
        // The time uses the device's default locale with a 24-hour pattern, so 7:05 PM shows as
        // "19:05".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        holder.timeInfo.setText(sDateFormat.format(reminder.getNoticeTime()));
        // Days are appended in Sunday-to-Saturday order, each followed by a space except Saturday.
        // With no days selected the row reads as the program name followed by ", ".
        StringBuilder builder = new StringBuilder();
        if (reminder.isSun()) {
            builder.append(context.getResources().getString(R.string.sun) + " ");
        }
        if (reminder.isMon()) {
            builder.append(context.getResources().getString(R.string.mon) + " ");
        }
        if (reminder.isTues()) {
            builder.append(context.getResources().getString(R.string.tue) + " ");
        }
        if (reminder.isWed()) {
            builder.append(context.getResources().getString(R.string.wed) + " ");
        }
        if (reminder.isThur()) {
            builder.append(context.getResources().getString(R.string.thu) + " ");
        }
        if (reminder.isFri()) {
            builder.append(context.getResources().getString(R.string.fri) + " ");
        }
        if (reminder.isSat()) {
            builder.append(context.getResources().getString(R.string.sat));
        }
        String programe = WorkoutUtils.getProgrameName(reminder.getP_id());
        holder.programInfo.setText(programe + ", " + builder.toString());
        return convertView;
    }

    /**
     * Replacing the list and notifying at once makes the next layout pass call getCount and
     * getView against the new reminders.
     */
    public void setReminders(ArrayList<SMReminder> reminders) {
        this.reminders = reminders;
        this.notifyDataSetChanged();
    }

    private static class ReminderViewHolder {
        private TextView timeInfo;
        private TextView programInfo;
        private SwitchCompat switchButton;
    }

}
