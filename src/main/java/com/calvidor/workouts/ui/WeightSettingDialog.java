/*
 * Shows a dialog where the user enters a weight in kg or lb, a height in cm or in feet and inches,
 * and a date, then saves the result as an SMBMI through a BmiRepository. initView fills the fields
 * and unit choices from the latest stored record, and the unit radio groups convert the typed
 * numbers in place when the unit changes. Save parses the date and numbers, updates the latest
 * record when it is from the same day or creates a new one, stores it, notifies the optional
 * OnWeightSaveListener and dismisses. The unit flags kgSelected and cmSelected are shared between
 * the radio listeners and the save handler.
 */
package com.calvidor.workouts.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.calvidor.workouts.R;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.model.SMBMI;
import com.calvidor.workouts.refactoring.data.local.db.BmiRepository;
import com.calvidor.workouts.refactoring.data.local.db.BmiRepositoryProvider;
import com.calvidor.workouts.utils.DateUtils2;
import com.calvidor.workouts.utils.KeyboardUtils;
import com.calvidor.workouts.utils.WorkoutUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * These to add the cur weight
 */

public class WeightSettingDialog extends Dialog {
    /**
     * These flags track the units currently chosen. They start as kg and cm, are replaced by the
     * latest record's units when one exists, and tell save which field to write.
     */
    private boolean kgSelected = true;
    private boolean cmSelected = true;
    private RadioGroup weightUnitGroup;
    private RadioGroup heightUnitGroup;
    private EditText weightInput;
    /**
     * Holds the latest stored record; save reuses it when its date matches the chosen date and
     * otherwise replaces it with a new SMBMI.
     */
    private SMBMI currentRecord;
    private BmiRepository repository;
    private Context context;

    private OnWeightSaveListener saveListener;

    public WeightSettingDialog(Context context) {
        super(context);
        // initView runs before context is assigned, so code that runs during it uses getContext();
        // the context field is read only later, by the listeners and by dismiss.
        initView();
        this.context = context;
    }

    private void initView() {
        repository = BmiRepositoryProvider.create();

        bbase.usage().record("Weight_Dialog_Show_PV", UsageFlags.getEnabled());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_weight_setting);
        setCanceledOnTouchOutside(false);

        TextView settingTime = (TextView) findViewById(R.id.setting_time);

        TextView ftTextView = (TextView) findViewById(R.id.ft);
        TextView inTextView = (TextView) findViewById(R.id.in);

        TextView save = (TextView) findViewById(R.id.btnSave);
        TextView cancel = (TextView) findViewById(R.id.btnCancel);
        weightInput = (EditText) findViewById(R.id.edit_weight);
        EditText heightInput = (EditText) findViewById(R.id.edit_height);
        EditText inchInput = (EditText) findViewById(R.id.edit_height2);
        weightUnitGroup = (RadioGroup) findViewById(R.id.radio_weight);
        heightUnitGroup = (RadioGroup) findViewById(R.id.radio_height);
        RadioButton btnKg = (RadioButton) findViewById(R.id.btnKG);
        RadioButton btnLb = (RadioButton) findViewById(R.id.btnLB);
        RadioButton btnCm = (RadioButton) findViewById(R.id.btnCM);
        RadioButton btnFt = (RadioButton) findViewById(R.id.btnIn);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1. Month and day are padded to two digits so
        // the text matches the yyyy/MM/dd pattern parsed on save.
        String formatMonth = (month + 1) >= 10 ? (month + 1) + "" : "0" + (month + 1);
        String formatDay = day >= 10 ? day + "" : "0" + day;
        settingTime.setText(year + "/" + formatMonth + "/" + formatDay);
        // With no stored record the fields stay empty and the unit flags keep their kg and cm
        // defaults.
        currentRecord = repository.latest();
        if (currentRecord != null) {
            cmSelected = currentRecord.isCM();
            kgSelected = currentRecord.isKG();
            if (currentRecord.isKG()) {
                // Weight goes through setTextAndSelect so the cursor ends up after the number
                // filled in from the record.
                setTextAndSelect(weightInput, "" + currentRecord.getWeight_kg());
                btnKg.setChecked(true);
            } else {
                setTextAndSelect(weightInput, "" + currentRecord.getWeight_lb());
                btnLb.setChecked(true);
            }

            // Feet-and-inch mode shows the second height field and its ft and in labels; cm mode
            // hides the inch field.
            if (currentRecord.isCM()) {
                inchInput.setVisibility(View.GONE);
                heightInput.setText(currentRecord.getHeight_cm() + "");
                btnCm.setChecked(true);
            } else {
                inchInput.setVisibility(View.VISIBLE);
                heightInput.setText(currentRecord.getHeight_ft() + "");
                inchInput.setText(currentRecord.getHeight_in() + "");
                ftTextView.setVisibility(View.VISIBLE);
                inTextView.setVisibility(View.VISIBLE);
                btnFt.setChecked(true);
            }
        }
        KeyboardUtils.showKeyboard(weightInput, getContext());

        // These listeners are attached after the setChecked calls above, so the initial selection
        // does not trigger a unit conversion.
        weightUnitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                try {
                    // Switching the unit converts whatever number is typed, and an empty field
                    // stays empty. A non-numeric entry throws inside the try and is only logged,
                    // which leaves the text as typed even though the unit flag has already
                    // changed.
                    if (checkedId == R.id.btnKG) {
                        kgSelected = true;
                        String weight = weightInput.getText().toString();
                        if (!TextUtils.isEmpty(weight)) {
                            float weightFs = Float.valueOf(weight);
                            setTextAndSelect(weightInput, WorkoutUtils.lbToKg(weightFs) + "");
                        }
                    } else if (checkedId == R.id.btnLB) {
                        kgSelected = false;
                        String weight = weightInput.getText().toString();
                        if (!TextUtils.isEmpty(weight)) {
                            float weightFs = Float.valueOf(weight);
                            setTextAndSelect(weightInput, WorkoutUtils.kgToLb(weightFs) + "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        heightUnitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    if (checkedId == R.id.btnCM) {
                        cmSelected = true;
                        // Focus is moved off the inch field before that field is hidden.
                        if (inchInput.hasFocus()) {
                            heightInput.requestFocus();
                        }
                        inchInput.setVisibility(View.GONE);
                        ftTextView.setVisibility(View.GONE);
                        inTextView.setVisibility(View.GONE);
                        String feet = heightInput.getText().toString();
                        // Feet and inches are combined into total inches before conversion, so 5
                        // ft and 10 in give 70 inches; an empty inch field counts as 0.
                        if (!TextUtils.isEmpty(feet)) {
                            float feetFloat = Float.valueOf(feet);
                            float inchFloat = 0;
                            String inches = inchInput.getText().toString();
                            if (!TextUtils.isEmpty(inches)) {
                                inchFloat = Float.valueOf(inches);
                            }
                            setTextAndSelect(heightInput, WorkoutUtils.inchToCm(feetFloat * 12 + inchFloat) + "");
                        }
                    } else if (checkedId == R.id.btnIn) {
                        cmSelected = false;
                        inchInput.setVisibility(View.VISIBLE);
                        ftTextView.setVisibility(View.VISIBLE);
                        inTextView.setVisibility(View.VISIBLE);
                        String heightString = heightInput.getText().toString();
                        if (!TextUtils.isEmpty(heightString)) {
                            float height = Float.valueOf(heightString);
                            // The cm value is split into whole feet in the height field, with the
                            // remainder in inches in the second field.
                            setTextAndSelect(heightInput, WorkoutUtils.cmToFeet(height) + "");
                            setTextAndSelect(inchInput, WorkoutUtils.cmToInchRemainder(height) + "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    bbase.usage().record("Weight_Dialog_Save_Click", UsageFlags.getEnabled());

                    // The date comes from the displayed text, which initView and the date picker
                    // both write as yyyy/MM/dd; if parsing fails, the start of the current day is
                    // used instead.
                    String timeStamp = settingTime.getText().toString();
                    long timeInMillis;
                    try {
                        timeInMillis = new SimpleDateFormat("yyyy/MM/dd").parse(timeStamp).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                        timeInMillis = DateUtils2.getStartOfDay(System.currentTimeMillis());
                    }

                    // Note: If user edit a weight record at sometime,
                    // need to refresh the record as per the select record time.

                    boolean isSameDay = currentRecord != null && DateUtils2.isSameDay(timeInMillis, currentRecord.getSelectTime());
                    // Saving again on the same day updates the latest record object, so that
                    // record carries the newest values; a different day or no record starts a
                    // fresh SMBMI.
                    if (currentRecord == null || !isSameDay) {
                        currentRecord = new SMBMI();
                    }

                    String weight = weightInput.getText().toString();
                    // Only the field for the selected unit is set; on a reused record, the other
                    // unit's field keeps whatever it already held.
                    if (kgSelected) {
                        currentRecord.setWeight_kg(parseRoundedFloat(weight));
                    } else {
                        currentRecord.setWeight_lb(parseRoundedFloat(weight));
                    }
                    String height = heightInput.getText().toString();
                    String inches = inchInput.getText().toString();
                    if (cmSelected) {
                        currentRecord.setHeight_cm(parseRoundedFloat(height));
                    } else {
                        // Feet are truncated to a whole number, so 5.9 is stored as 5 feet, while
                        // inches are rounded to one decimal.
                        float feet = Float.valueOf(height);
                        currentRecord.setHeight_ft((int) feet);
                        currentRecord.setHeight_in(parseRoundedFloat(inches));
                    }
                    // The unit flags, the time in millis and the date text are written last; the
                    // record is then saved and passed to the listener before the dialog closes.
                    currentRecord.setKG(kgSelected);
                    currentRecord.setCM(cmSelected);
                    currentRecord.setSelectTime(timeInMillis);
                    currentRecord.setCurrentDay(timeStamp);
                    repository.save(currentRecord);
                    if (saveListener != null) {
                        saveListener.onWeightSaved(currentRecord);
                    }
                    dismiss();
                } catch (NumberFormatException e) {
                    // An empty or non-numeric field makes Float.valueOf throw
                    // NumberFormatException before repository.save is reached, so an input-error
                    // toast appears and the dialog stays open.
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.input_error), Toast.LENGTH_SHORT).show();
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        settingTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(settingTime);
            }
        });
    }

    /**
     * Sets the text and moves the cursor to its end; an empty text is set without changing the
     * selection.
     */
    private void setTextAndSelect(EditText editText, String text) {
        editText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            Selection.setSelection(editText.getText(), text.length());
        }
    }

    @Override
    public void dismiss() {
        // Hides the soft keyboard opened in initView and drops the repository reference before
        // closing.
        if (weightInput != null) {
            KeyboardUtils.hideKeyboard(weightInput, context);
        }
        repository = null;
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the back key skips Dialog's own onKeyDown handling of that key;
        // every other key goes through super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The picker opens on today's date rather than the date shown, and writes the chosen date back
     * into settingTime in the same zero-padded yyyy/MM/dd form; for example, zero-based month 2
     * and day 5 become 03 and 05.
     */
    private void showDatePicker(TextView settingTime) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String time;
                        String formatTime = "";
                        String formatDay = "";
                        if (monthOfYear + 1 >= 10) {
                            formatTime = monthOfYear + 1 + "";
                        } else {
                            formatTime = "0" + (monthOfYear + 1);
                        }
                        if (dayOfMonth >= 10) {
                            formatDay = "" + dayOfMonth;
                        } else {
                            formatDay = "0" + dayOfMonth;
                        }
                        time = year + "/" + formatTime + "/" + formatDay;
                        settingTime.setText(time);
                    }
                }, year, month, day);
        // Dates after the current moment cannot be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();

    }

    /**
     * Rounds to one decimal: "62.46" becomes 624.6, which rounds to 625 and divides back to 62.5.
     * Empty or non-numeric text throws NumberFormatException, which the save handler catches.
     */
    private float parseRoundedFloat(String floatString) {
        return Math.round(Float.valueOf(floatString) * 10f) / 10f;
    }

    public void setOnSaveListener(OnWeightSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * Receives the saved record after repository.save and before dismiss.
     */
    public interface OnWeightSaveListener {
        void onWeightSaved(SMBMI smbmi);
    }
}
