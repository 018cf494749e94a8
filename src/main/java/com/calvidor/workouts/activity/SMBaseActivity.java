/*
 * Base activity that builds the content view from the subclass's getLayoutId, wrapped according to
 * the mode from getStatusBarMode. The colored modes stack an optional fake status bar, an optional
 * title view and the content in a vertical LinearLayout. The transparent modes put the content in
 * a FrameLayout with an optional shadow strip on top. NO_STATUS_BAR goes fullscreen, and NORMAL
 * uses the layout directly. The class also applies the saved locale to the base context and offers
 * a reusable loading dialog.
 */
package com.calvidor.workouts.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daltedex.business.base.BBaseActivity;
import com.calvidor.workouts.R;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.refactoring.data.language.LanguageInfo;
import com.calvidor.workouts.refactoring.presentation.helper.ContextLocalizer;
import com.calvidor.workouts.refactoring.presentation.ui.widget.LoadingDialog;
import com.calvidor.workouts.ui.SMTitleView;
import com.calvidor.workouts.utils.StatusBarUtils;

import java.util.Locale;

public abstract class SMBaseActivity extends BBaseActivity {
    private LoadingDialog loadingDialog;
    private SMTitleView titleView;

    public enum StatusBarMode {
        NORMAL,
        COLOR_STATUS_BAR,
        COLOR_STATUS_BAR_WITH_TITLE_VIEW,
        TRANSPARENT_STATUS,
        TRANSPARENT_STATUS_WITH_SHADOW,
        NO_STATUS_BAR
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before getStatusBarMode and getLayoutId are called, so subclasses can set up state
        // that those methods depend on, such as values from intent extras.
        onInitExtra();

        StatusBarMode mode = getStatusBarMode();
        if (mode == StatusBarMode.COLOR_STATUS_BAR || mode == StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW) {
            LinearLayout mainLayout = new LinearLayout(this);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            setContentView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The status bar view and title view are added before the content, so they sit above
            // it in the vertical layout.
            setupColorStatusBar(mode, mainLayout);
            mainLayout.addView(LayoutInflater.from(this).inflate(getLayoutId(), null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (mode == StatusBarMode.TRANSPARENT_STATUS || mode == StatusBarMode.TRANSPARENT_STATUS_WITH_SHADOW) {
            FrameLayout mainLayout = new FrameLayout(this);
            setContentView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mainLayout.addView(LayoutInflater.from(this).inflate(getLayoutId(), null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Called after the content is added, so the shadow strip becomes a later FrameLayout
            // child and is drawn over the top of the content.
            setupTransparentStatusBar(mode, mainLayout);
        } else if(mode == StatusBarMode.NO_STATUS_BAR){
            // requestWindowFeature has to come before setContentView; Android throws otherwise.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(getLayoutId());
        } else {
            setContentView(getLayoutId());
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        LanguageInfo language = AppStateManager.getInstance().loadLocale();
        if (language == null) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(ContextLocalizer.localize(newBase, new Locale(language.getLanguage(), language.getCountry())));
        }
    }

    protected void onInitExtra() {

    }

    private void setupColorStatusBar(StatusBarMode mode, LinearLayout mainLayout) {
        if (mode == StatusBarMode.COLOR_STATUS_BAR || mode == StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW) {
            // On Lollipop and later the real status bar is colored. On KitKat the bar is made
            // translucent, and a view of status-bar height in the primary color fills its place.
            // Below KitKat nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarUtils.setStatusBarColor(this, getPrimaryColor());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtils.setTranslucentStatusBar(this);

                View statusBar = new View(this);
                statusBar.setBackgroundColor(getPrimaryColor());
                mainLayout.addView(statusBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this)));
            }

            if (mode == StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW) {
                titleView = new SMTitleView(this);
                // The title view's left button closes the activity.
                titleView.setLeftBtnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mainLayout.addView(titleView, params);
            }
        }
    }

    private void setupTransparentStatusBar(StatusBarMode mode, FrameLayout mainLayout) {
        if (mode == StatusBarMode.TRANSPARENT_STATUS || mode == StatusBarMode.TRANSPARENT_STATUS_WITH_SHADOW) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                StatusBarUtils.setTransparentStatusBar(getWindow());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                StatusBarUtils.setTranslucentStatusBar(this);
            }

            // The shadow strip is added only on KitKat or later, where the status bar is made
            // see-through. It spans the full width and has the status bar's height.
            if (mode == StatusBarMode.TRANSPARENT_STATUS_WITH_SHADOW && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View statusBar = new View(this);
                statusBar.setBackgroundColor(getShadowColor());
                mainLayout.addView(statusBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this)));
            }
        }
    }

    protected abstract int getLayoutId();

    protected abstract StatusBarMode getStatusBarMode();

    /**
     * Subclasses can override the colors used for the status bar and the shadow strip.
     */
    protected int getPrimaryColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    protected int getShadowColor() {
        return getResources().getColor(R.color.sm_translucent_statusBar_shadow);
    }

    protected SMTitleView getTitleView() {
        // titleView is created only in COLOR_STATUS_BAR_WITH_TITLE_VIEW mode, so asking for it in
        // any other mode throws instead of returning null.
        if (getStatusBarMode() != StatusBarMode.COLOR_STATUS_BAR_WITH_TITLE_VIEW) {
            throw new IllegalStateException("not initialize with title view");
        } else {
            return titleView;
        }
    }

    protected void showLoading(boolean cancelable) {
        // One dialog is created on first use and reused after that. The cancelable setting is
        // reapplied on every call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Does nothing if showLoading was never called.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
}
