/*
 * Backs a seven-row list of weekday toggles for an SMReminder, with Sunday first. A row's check
 * state is read from the reminder's day getter when its view is inflated. A tap on the row flips
 * the checkbox and writes the new value through the matching day setter, so the reminder passed in
 * is changed in place. The row position serves as the day index 0 to 6 in both directions.
 */
package com.calvidor.workouts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvidor.workouts.R;
import com.calvidor.workouts.model.SMReminder;

public class WeekdayAdapter extends BaseAdapter {
    private String[] dayNames;
    private Context mContext;
    private SMReminder mReminder;

    public WeekdayAdapter(Context context, SMReminder reminder) {
        this.mReminder = reminder;
        this.mContext = context;
        // This order fixes the index used by getView and the click switch: 0 is Sunday through 6
        // for Saturday.
        dayNames = new String[]{
                context.getResources().getString(R.string.sunday),
                context.getResources().getString(R.string.monday),
                context.getResources().getString(R.string.tuesday),
                context.getResources().getString(R.string.wednesday),
                context.getResources().getString(R.string.thursday),
                context.getResources().getString(R.string.friday),
                context.getResources().getString(R.string.saturday),
        };
    }

    @Override
    public int getCount() {
        return dayNames.length;
    }

    @Override
    public Object getItem(int i) {
        return dayNames[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WeekdayHolder holder = null;
        final WeekdayHolder finalHolder;
        // A new row view gets a holder and its initial check state from the reminder. A recycled
        // view reuses the holder in its tag and keeps the check state it already shows.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.date_item, null);
            holder = new WeekdayHolder();
            holder.checkContainer = (LinearLayout) view.findViewById(R.id.day_check);
            holder.dayText = (TextView) view.findViewById(R.id.day);
            holder.checkBox = (CheckBox) view.findViewById(R.id.day_box);
            if (i == 0) {
                if (!mReminder.isSun()) {
                    setDayChecked(holder, false);
                } else {
                    setDayChecked(holder, true);
                }
            } else if (i == 1) {
                if (!mReminder.isMon()) {
                    setDayChecked(holder, false);
                } else {
                    setDayChecked(holder, true);
                }
            } else if (i == 2) {
                if (!mReminder.isTues()) {
                    setDayChecked(holder, false);
                } else {
                    setDayChecked(holder, true);
                }
            } else if (i == 3) {
                if (!mReminder.isWed()) {
                    setDayChecked(holder, false);
                } else {
                    setDayChecked(holder, true);
                }
            } else if (i == 4) {
                if (!mReminder.isThur()) {
                    setDayChecked(holder, false);
                } else {
                    setDayChecked(holder, true);
                }
            } else if (i == 5) {
                if (!mReminder.isFri()) {
                    setDayChecked(holder, false);
                } else {
                    setDayChecked(holder, true);
                }
            } else if (i == 6) {
                if (!mReminder.isSat()) {
                    setDayChecked(holder, false);
                } else {
                    setDayChecked(holder, true);
                }
            } else {
                setDayChecked(holder, true);
            }
            // The holder is stored as the tag so later getView calls with this view skip the
            // lookups.
            view.setTag(holder);
        } else {
            holder = (WeekdayHolder) view.getTag();
        }
        holder.dayText.setText(dayNames[i]);
        // The day index is stored on the text view so the click handler reads the day of the
        // latest bind, not the first one.
        holder.dayText.setTag(i);
        finalHolder = holder;
        // A new listener replaces the old one on every call and is tied to this holder.
        holder.checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box is flipped first and then read back, so the setter gets the new state.
                // Tapping an unchecked Monday row checks it and calls setMon(true).
                if (finalHolder.checkBox.isChecked()) {
                    setDayChecked(finalHolder, false);
                } else {
                    setDayChecked(finalHolder, true);
                }
                // The tag is the Integer set in getView, unboxed by the cast; an index outside 0
                // to 6 matches no case and changes nothing.
                switch ((int) finalHolder.dayText.getTag()) {
                    case 0:
                        mReminder.setSun(finalHolder.checkBox.isChecked());
                        break;
                    case 1:
                        mReminder.setMon(finalHolder.checkBox.isChecked());
                        break;
                    case 2:
                        mReminder.setTues(finalHolder.checkBox.isChecked());
                        break;
                    case 3:
                        mReminder.setWed(finalHolder.checkBox.isChecked());
                        break;
                    case 4:
                        mReminder.setThur(finalHolder.checkBox.isChecked());
                        break;
                    case 5:
                        mReminder.setFri(finalHolder.checkBox.isChecked());
                        break;
                    case 6:
                        mReminder.setSat(finalHolder.checkBox.isChecked());
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Keeps the text color and the checkbox in step: white text when checked, text_dark_color when
     * not.
     */
    private void setDayChecked(WeekdayHolder holder, boolean isChecked) {
        if (isChecked) {
            holder.dayText.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.checkBox.setChecked(isChecked);
        } else {
            holder.dayText.setTextColor(mContext.getResources().getColor(R.color.text_dark_color));
            holder.checkBox.setChecked(isChecked);

        }
    }

    /**
     * Caches a row's views; one is created per inflated row.
     */
    class WeekdayHolder {
        LinearLayout checkContainer;
        TextView dayText;
        CheckBox checkBox;
    }
}
