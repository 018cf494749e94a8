/*
 * A dialog that shows the loading layout in a 100 by 100 dp window, using the
 * transparent-background app theme unless another theme is passed.
 */
package com.calvidor.workouts.refactoring.presentation.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.WindowManager;

import com.calvidor.workouts.R;
import com.calvidor.workouts.utils.ScreenUtils;

/**
 * Loading dialog with default style.
 */
public class LoadingDialog extends AppCompatDialog {
    public LoadingDialog(Context context) {
        this(context, R.style.AppTheme_SM_Transparent_Background);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setupWindow();
    }

    private void setupWindow() {
        setContentView(R.layout.dialog_sm_loading);
        // The size is applied after the content is set and replaces the window's default size. The
        // dp values go through ScreenUtils to become pixels.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ScreenUtils.dpToPx(getContext(), 100);
        params.height = ScreenUtils.dpToPx(getContext(), 100);
        getWindow().setAttributes(params);
    }
}
