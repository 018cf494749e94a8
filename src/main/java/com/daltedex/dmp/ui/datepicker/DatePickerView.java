package com.daltedex.dmp.ui.datepicker;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Wheels for year, month and day, and hour and minute when precise time is on, added to a
 * container and kept between the start and end times. A wheel the user turns reports the new date;
 * setSelectedTime only shows a date, and applySelection reports the one shown.
 */
public class DatePickerView {
    public interface Listener {
        void onDateChanged(Calendar calendar);

        /** True while a wheel scrolls, so that the parent leaves the touch to it. */
        void onInterceptChanged(boolean intercept);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private final ViewGroup container;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private Listener listener;

    public DatePickerView(ViewGroup container, Context context, Listener listener, long startTime, long endTime) {
        this.container = container;
        this.listener = listener;
        start.setTimeInMillis(startTime);
        end.setTimeInMillis(endTime);
        selected.setTimeInMillis(startTime);
        for (int i = 0; i < FIELDS.length; i++) {
            final int field = FIELDS[i];
            wheels[i] = new NumberPicker(context);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    select(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                }
            });
            wheels[i].setOnScrollListener(new NumberPicker.OnScrollListener() {
                @Override
                public void onScrollStateChange(NumberPicker view, int scrollState) {
                    if (DatePickerView.this.listener != null) {
                        DatePickerView.this.listener.onInterceptChanged(scrollState != SCROLL_STATE_IDLE);
                    }
                }
            });
            container.addView(wheels[i]);
        }
        refresh();
    }

    /** Sets one field, keeping the day inside its month and the date inside the range, and reports it. */
    private void select(int field, int value) {
        int day = field == Calendar.DAY_OF_MONTH ? value : selected.get(Calendar.DAY_OF_MONTH);
        selected.set(Calendar.DAY_OF_MONTH, 1);
        if (field != Calendar.DAY_OF_MONTH) {
            selected.set(field, value);
        }
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
        applySelection();
    }

    /** Clamps the selection to the range and sets each wheel's bounds and value; a field's bounds narrow at the range's ends. */
    private void refresh() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            wheels[i].setMinValue((atStart ? start.get(field) : selected.getActualMinimum(field)) + offset);
            wheels[i].setMaxValue((atEnd ? end.get(field) : selected.getActualMaximum(field)) + offset);
            wheels[i].setValue(selected.get(field) + offset);
            atStart &= selected.get(field) == start.get(field);
            atEnd &= selected.get(field) == end.get(field);
        }
    }

    /** Shows the hour and minute wheels, or hides them. */
    public void setPreciseTimeEnabled(boolean enabled) {
        for (int i = 3; i < wheels.length; i++) {
            wheels[i].setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Whether a wheel goes round from its last value to its first. */
    public void setScrollLoop(boolean loop) {
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(loop);
        }
    }

    /** Whether wheels that appear or go are animated. */
    public void setAnimationEnabled(boolean enabled) {
        container.setLayoutTransition(enabled ? new LayoutTransition() : null);
    }

    public void setSelectedTime(long time) {
        selected.setTimeInMillis(time);
        refresh();
    }

    /** Reports the date shown to the listener. */
    public void applySelection() {
        if (listener != null) {
            listener.onDateChanged((Calendar) selected.clone());
        }
    }

    /** Takes the wheels out of the container; nothing is reported after this. */
    public void release() {
        listener = null;
        for (NumberPicker wheel : wheels) {
            container.removeView(wheel);
        }
    }
}
