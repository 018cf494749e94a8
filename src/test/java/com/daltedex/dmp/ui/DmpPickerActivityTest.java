package com.daltedex.dmp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.daltedex.dmp.R;
import com.daltedex.dmp.ui.models.DmpBirthday;
import com.daltedex.dmp.ui.models.DmpGender;
import com.daltedex.dmp.ui.models.DmpInfo;
import com.daltedex.dmp.ui.models.DmpInfoReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DmpPickerActivityTest {

    /** Turns a wheel of the picker as a user would: the value moves, then the wheel reports it. */
    private static void turn(NumberPicker wheel, int value) {
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    @Test
    public void genderAndDateEnableNextWhichReturnsTheInfo() {
        DmpPickerActivity activity = Robolectric.setupActivity(DmpPickerActivity.class);
        ViewGroup wheels = activity.findViewById(R.id.picker_container);
        assertEquals(1980, ((NumberPicker) wheels.getChildAt(0)).getValue());
        assertFalse(activity.findViewById(R.id.btn_next).isEnabled());

        activity.findViewById(R.id.img_female).performClick();
        assertFalse(activity.findViewById(R.id.btn_next).isEnabled());
        turn((NumberPicker) wheels.getChildAt(0), 1990);
        turn((NumberPicker) wheels.getChildAt(1), 2);
        turn((NumberPicker) wheels.getChildAt(2), 28);
        assertTrue(activity.findViewById(R.id.btn_next).isEnabled());

        activity.findViewById(R.id.btn_next).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        DmpInfo info = DmpInfoReader.read(shadow.getResultIntent(), activity);
        assertEquals(DmpGender.FEMALE, info.getGender());
        assertEquals("1990-02-28", info.getBirthday().format("yyyy-MM-dd"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDayPastTheNewMonthsEndComesBackAndYearsStayInRange() {
        DmpPickerActivity activity = Robolectric.setupActivity(DmpPickerActivity.class);
        ViewGroup wheels = activity.findViewById(R.id.picker_container);
        turn((NumberPicker) wheels.getChildAt(2), 31);
        turn((NumberPicker) wheels.getChildAt(1), 2);
        assertEquals(29, ((NumberPicker) wheels.getChildAt(2)).getValue());

        NumberPicker year = (NumberPicker) wheels.getChildAt(0);
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR), year.getMaxValue());
        assertEquals(1900, year.getMinValue());
    }

    @Test
    public void savedInfoShowsAndSkipCancels() {
        Intent intent = new Intent().putExtra("DMP_INFO", new DmpInfo(DmpGender.MALE, new DmpBirthday(1975, 6, 1)));
        DmpPickerActivity activity = Robolectric.buildActivity(DmpPickerActivity.class, intent).setup().get();
        assertTrue(activity.findViewById(R.id.btn_next).isEnabled());
        ViewGroup wheels = activity.findViewById(R.id.picker_container);
        assertEquals(1975, ((NumberPicker) wheels.getChildAt(0)).getValue());

        activity.findViewById(R.id.btn_skip).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
