/*
 * Shows a full-screen dialog with a transparent background that hosts an AdsLoadingView and passes
 * its loading and retry states through. Callers register an AdsLoadingListener. They call
 * showLoading to open the dialog or return it to the spinner, and showRetry to switch to the retry
 * panel. A back press notifies the listener before the dialog closes.
 */
package com.daltedex.veeu.reward.task.view.widget;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import com.daltedex.veeu.base.BaseDialog;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.util.Logger;

public class AdsLoadingDialog extends BaseDialog {

    private AdsLoadingView loadingView;
    private Activity activity;

    public AdsLoadingDialog(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        // The window background is made transparent, so only the hosted view's own drawing is
        // visible.
        getWindow().setBackgroundDrawableResource(R.color.biu_transparent);
        loadingView = new AdsLoadingView(activity);
        setView(loadingView);
    }

    public void setOnLoadFailedListener(AdsLoadingListener loadFailedListener) {
        loadingView.setOnLoadFailedListener(loadFailedListener);
    }

    public void showLoading() {
        // Activity.isDestroyed exists only from API 17, so on older versions this check is false
        // and the dialog is shown. On newer versions, showing over a finishing or destroyed
        // activity is skipped.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR1 && (activity.isFinishing() || activity.isDestroyed())) {
            Logger.debug(getClass().getSimpleName(),"activity is Destroyed");
            return;
        }
        if (!isShowing()) {
            show();
            // Width and height are widened to MATCH_PARENT after show(), so the dialog window
            // covers the whole screen instead of wrapping its content.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
        }
        loadingView.showLoading();
    }

    public void showRetry() {
        loadingView.showRetry();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The listener is told first, then the dialog closes itself through super.dismiss;
        // super.onBackPressed is not called.
        if (loadingView != null && loadingView.getOnLoadFailedListener() != null) {
            loadingView.getOnLoadFailedListener().onBackPressed();
        }
        if (isShowing()) {
            super.dismiss();
        }
    }
}
