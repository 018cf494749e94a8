/*
 * Shows or hides the soft keyboard for an EditText, using the InputMethodManager taken from the
 * given context.
 */
package com.calvidor.workouts.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void showKeyboard(EditText et, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests input for this field, then also toggles the keyboard in forced mode.
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(EditText et, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the token of the window the EditText is attached to.
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

    }
}
