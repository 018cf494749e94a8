/*
 * Builds one BMI explanation dialog when constructed and shows that same dialog on each show call.
 * Its OK button has no listener, so tapping it only dismisses the dialog.
 */
package com.calvidor.workouts.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.calvidor.workouts.R;

/**
 * Explains BMI and its bands.
 */
public class InfoDialog {
    private final AlertDialog dialog;

    public InfoDialog(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.info_dialog_bmi_title)
                .setMessage(R.string.info_dialog_bmi_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
