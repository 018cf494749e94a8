package com.daltedex.veeu.base;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Base of the SDK's own dialogs: a plain dialog whose subclass supplies the content view.
 */
public class BaseDialog extends AlertDialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
