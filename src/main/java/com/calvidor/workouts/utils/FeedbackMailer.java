/*
 * Opens the library's email chooser, addressed to a fixed feedback mailbox, on the caller's
 * Context.
 */
package com.calvidor.workouts.utils;

import android.content.Context;

import com.daltedex.business.utils.EmailChooser;

public class FeedbackMailer {
    public static void showEmailChooser(Context context){
        new EmailChooser(context, "feedback@mail.example").show();
    }
}
