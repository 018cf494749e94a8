/*
 * Collects a gender and a birthday from the user and returns them to the calling activity.
 * onCreate first seeds the selection from the launching intent through DmpInfoReader, then binds
 * the views and builds a DatePickerView whose listener writes back into selectedDate. The shared
 * fields gender and selectedDate drive the next button, which is enabled only once both are set.
 * Next returns a DmpInfo under the "DMP_INFO" extra with RESULT_OK, skip returns RESULT_CANCELED,
 * and back only shows a toast.
 */
package com.daltedex.dmp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.dmp.R;
import com.daltedex.dmp.ui.datepicker.DateParser;
import com.daltedex.dmp.ui.datepicker.DatePickerView;
import com.daltedex.dmp.ui.models.DmpBirthday;
import com.daltedex.dmp.ui.models.DmpGender;
import com.daltedex.dmp.ui.models.DmpInfo;
import com.daltedex.dmp.ui.models.DmpInfoReader;

import java.util.Calendar;

public class DmpPickerActivity extends Activity implements View.OnClickListener {

    private TextView nextButton;
    private ScrollView scrollView;
    private ImageView femaleIcon;
    private TextView femaleText;
    private ImageView maleIcon;
    private TextView maleText;
    private TextView pickDateButton;

    /**
     * Stays null until loadInfo finds a birthday or the picker listener reports a date, and null
     * keeps the next button disabled.
     */
    private Calendar selectedDate;
    /**
     * UNKNOWN rather than null, so the next-button check can compare against UNKNOWN without a
     * null test.
     */
    private DmpGender gender = DmpGender.UNKNOWN;
    private DatePickerView datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmp_picker);
        // Must run before initViews, because updateGender and initDatePicker read the gender and
        // selectedDate it fills in.
        loadInfo();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // datePicker is created in initViews during onCreate, so it exists here once onCreate has
        // completed.
        datePicker.release();
    }

    private void loadInfo() {
        Intent intent = getIntent();
        DmpInfo dmpInfo = DmpInfoReader.read(intent, this);
        // Each part is taken only when present, so a missing birthday or gender keeps the field
        // defaults.
        if (dmpInfo != null) {
            if (dmpInfo.getBirthday() != null) {
                selectedDate = dmpInfo.getBirthday().toCalendar();
            }
            if (dmpInfo.getGender() != null) {
                gender = dmpInfo.getGender();
            }
        }
    }

    private void initViews() {
        pickDateButton = (TextView) findViewById(R.id.btn_pickdate);
        pickDateButton.setOnClickListener(this);

        femaleIcon = (ImageView) findViewById(R.id.img_female);
        femaleIcon.setOnClickListener(this);
        maleIcon = (ImageView) findViewById(R.id.img_male);
        maleIcon.setOnClickListener(this);

        femaleText = (TextView) findViewById(R.id.text_female);
        maleText = (TextView) findViewById(R.id.text_male);

        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        (findViewById(R.id.btn_skip)).setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        updateGender(gender);
        initDatePicker();
    }

    private void updateNextButton() {
        // Both conditions are needed: a picked gender with no date, or a date with UNKNOWN gender,
        // leaves the button greyed out and unclickable.
        if (gender != DmpGender.UNKNOWN && selectedDate != null) {
            nextButton.setTextColor(ContextCompat.getColor(this, R.color.text_white));
            nextButton.setBackgroundResource(R.drawable.next_bg);
            nextButton.setEnabled(true);
        } else {
            nextButton.setTextColor(ContextCompat.getColor(this, R.color.text_dark));
            nextButton.setBackgroundResource(R.drawable.next_bg_dis);
            nextButton.setEnabled(false);
        }
    }

    private void initDatePicker() {
        // DateParser.parse returns 0 if the text cannot be parsed. The range ends at the current
        // time, so future dates cannot be chosen.
        long start = DateParser.parse("1900-10-23", false);
        long end = System.currentTimeMillis();

        datePicker = new DatePickerView((ViewGroup) findViewById(R.id.picker_container), this, new DatePickerView.Listener() {
            @Override
            public void onDateChanged(Calendar calendar) {
                // This listener is the only place the user's date choice reaches selectedDate.
                selectedDate = calendar;
                updateNextButton();
            }

            @Override
            public void onInterceptChanged(boolean intercept) {
                if (scrollView != null) {
                    // When the picker asks, the enclosing ScrollView stops taking vertical drags,
                    // so the picker's own scrolling keeps working.
                    scrollView.requestDisallowInterceptTouchEvent(intercept);
                }
            }
        }, start, end);
        datePicker.setPreciseTimeEnabled(false);
        datePicker.setScrollLoop(false);
        datePicker.setAnimationEnabled(false);
        // A prefilled date is applied to the picker. Otherwise the picker only shows the default
        // date, and selectedDate stays null until the listener reports a change.
        if (selectedDate != null) {
            datePicker.setSelectedTime(selectedDate.getTimeInMillis());
            datePicker.applySelection();
        } else {
            long def = DateParser.parse("1980-10-23", false);
            datePicker.setSelectedTime(def);
        }
    }

    private void updateGender(DmpGender gender) {
        // A null argument is stored as UNKNOWN, but the branches below test the argument, so null
        // matches none of them and the icons keep their current look.
        this.gender = (gender == null) ? DmpGender.UNKNOWN : gender;

        if (gender == DmpGender.UNKNOWN) {
            femaleIcon.setImageResource(R.drawable.female_dis);
            femaleText.setTextColor(ContextCompat.getColor(this, R.color.text_dark));
            maleIcon.setImageResource(R.drawable.male_dis);
            maleText.setTextColor(ContextCompat.getColor(this, R.color.text_dark));

        } else if (gender == DmpGender.FEMALE) {
            femaleIcon.setImageResource(R.drawable.female);
            femaleText.setTextColor(ContextCompat.getColor(this, R.color.text_light));
            maleIcon.setImageResource(R.drawable.male_dis);
            maleText.setTextColor(ContextCompat.getColor(this, R.color.text_dark));

        } else if (gender == DmpGender.MALE) {
            femaleIcon.setImageResource(R.drawable.female_dis);
            femaleText.setTextColor(ContextCompat.getColor(this, R.color.text_dark));
            maleIcon.setImageResource(R.drawable.male);
            maleText.setTextColor(ContextCompat.getColor(this, R.color.text_light));
        }

        // Called last, so the next button reflects the gender just stored.
        updateNextButton();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_next == id) {
            DmpBirthday birthday = null;
            if (selectedDate != null) {
                int year = selectedDate.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so October comes back as 9 and is stored as 10.
                int month = selectedDate.get(Calendar.MONTH) + 1;
                int day = selectedDate.get(Calendar.DAY_OF_MONTH);
                birthday = new DmpBirthday(year, month, day);
            }
            Intent data = new Intent();
            // The gender can't be UNKNOWN here, since next is only enabled when both values are
            // set.
            data.putExtra("DMP_INFO", new DmpInfo(gender, birthday));
            setResult(RESULT_OK, data);
            finish();

        } else if (R.id.btn_skip == id) {
            // Skip returns no data, only the cancel code.
            setResult(RESULT_CANCELED);
            finish();

        } else if (R.id.img_female == id) {
            updateGender(DmpGender.FEMALE);

        } else if (R.id.img_male == id) {
            updateGender(DmpGender.MALE);
        }
    }

    @Override
    public void onBackPressed() {
        // Without calling super, back does not close the activity, so next or skip are the only
        // ways out.
        Toast.makeText(this, R.string.picker_back_toast, Toast.LENGTH_SHORT).show();
    }
}
