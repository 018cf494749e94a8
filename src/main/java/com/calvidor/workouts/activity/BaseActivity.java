/*
 * Base for the app's activities. Its onCreate sets the content view from getLayoutId, styles the
 * status bar and toolbar according to getToolbarType, and installs a default back action.
 * attachBaseContext wraps the context in the locale saved by AppStateManager. The resumed flag
 * follows the lifecycle, and when needsNetworkMonitor returns true the activity is registered with
 * NetStateChangeReceiver between onResume and onStop. Subclasses must call super.onCreate first,
 * because the toolbar, rightButton and titleView are found there.
 */
package com.calvidor.workouts.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.daltedex.business.base.BBaseActivity;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.network.NetStateChangeReceiver;
import com.calvidor.workouts.network.NetworkListener;
import com.calvidor.workouts.network.NetworkType;
import com.calvidor.workouts.refactoring.data.language.LanguageInfo;
import com.calvidor.workouts.refactoring.presentation.helper.ContextLocalizer;

import java.util.Locale;

public abstract class BaseActivity extends BBaseActivity implements NetworkListener {
    /**
     * Stays null when the layout has no toolbar; setToolbarTitle needs a layout that provides
     * title_tv.
     */
    TextView titleView;
    Button rightButton;
    protected Toolbar toolbar;
    /**
     * Set true at the end of onCreate and in onResume, and false in onPause and onStop.
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects it once
        // content has been added.
        if (getToolbarType() == SmToolbarType.FULL_PAGE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // All toolbar and status-bar styling is limited to Lollipop and above. On older versions
        // the toolbar is not installed as the support action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (toolbar != null)
                setSupportActionBar(toolbar);
            View decor = getWindow().getDecorView();
            switch (getToolbarType()) {
                case NORMAL_BACK:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        setupStatusBarLollipop();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        colorStatusBarKitKat();
                    }
                    // NORMAL_BACK pages get a status bar in colorPrimary and an up arrow on the
                    // toolbar.
                    getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    try {
                        if (toolbar != null)
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MAIN_PAGE:
                    // MAIN_PAGE lets the layout draw under a transparent status bar and removes
                    // the toolbar's up arrow and elevation.
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                    try {
                        if (toolbar != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            getSupportActionBar().setElevation(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FULL_PAGE:
                    break;
            }
        }
        if (toolbar != null) {
            rightButton = (Button) toolbar.findViewById(R.id.btnRight);
            titleView = (TextView) toolbar.findViewById(R.id.title_tv);
            // The layout's title_tv holds the title; the bar's own title would show the app label beside it.
            if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);

            // This is the default back action: pop every fragment entry if any exist, otherwise
            // finish. Subclasses may replace it after super.onCreate.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager manager = getSupportFragmentManager();
                    if (manager != null && manager.getBackStackEntryCount() > 0) {
                        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    } else {
                        finish();
                    }
                }
            });
        }
        resumed = true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // With no saved language the system locale applies. Otherwise the language and country
        // form the Locale, for example "pt" and "BR" give pt_BR.
        LanguageInfo languageInfo = AppStateManager.getInstance().loadLocale();
        if (languageInfo == null) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(ContextLocalizer.localize(newBase, new Locale(languageInfo.getLanguage(), languageInfo.getCountry())));
        }
    }

    /**
     * Makes the status bar translucent and paints a colorPrimary strip under it. If the content's
     * first child is already a view of status-bar height, that view is recolored instead, so
     * repeated calls do not stack strips. Otherwise the content root is set to fit system windows
     * and a new strip is inserted at index 0.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void colorStatusBarKitKat() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        int statusBarHeight = getStatusBarHeight();
        int statusColor = getResources().getColor(R.color.colorPrimary);
        View contentRoot = decorView.getChildAt(0);
        if (contentRoot != null && contentRoot.getLayoutParams() != null && contentRoot.getLayoutParams().height == statusBarHeight) {
            contentRoot.setBackgroundColor(statusColor);
            return;
        }
        if (contentRoot != null)
            ViewCompat.setFitsSystemWindows(contentRoot, true);
        View statusBarView = new View(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setBackgroundColor(statusColor);
        decorView.addView(statusBarView, 0, lp);
    }

    /**
     * Lets the window draw the status bar background itself, and pads the content root so it sits
     * below the bar.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupStatusBarLollipop() {
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
        View contentRoot = decorView.getChildAt(0);
        if (contentRoot != null)
            ViewCompat.setFitsSystemWindows(contentRoot, true);
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Returns 0 when the platform has no "status_bar_height" dimension.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected abstract int getLayoutId();

    protected abstract SmToolbarType getToolbarType();

    /**
     * Does nothing when the toolbar has no btnRight. Text takes priority. Only when text is null
     * is resourceId used as a background, sized to toolbar_right_img on both sides. The listener
     * is set in every case where the button exists.
     */
    protected void setRightButton(String text, Integer resourceId, View.OnClickListener onClickListener) {
        if (rightButton == null)
            return;
        if (text != null)
            rightButton.setText(text);
        else if (resourceId != null) {
            rightButton.setBackgroundResource(resourceId);
            ViewGroup.LayoutParams layoutParams = rightButton.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.toolbar_right_img);
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.toolbar_right_img);
            rightButton.setLayoutParams(layoutParams);
        }
        rightButton.setOnClickListener(onClickListener);
    }

    public Activity asActivity() {
        return this;
    }

    /**
     * Requires titleView, so it is only usable on layouts with a toolbar containing title_tv.
     */
    public void setToolbarTitle(String toolbarTitle) {
        titleView.setText(toolbarTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added here and removed in onStop. The two stay paired only while
        // needsNetworkMonitor returns the same value.
        if (needsNetworkMonitor()) {
            NetStateChangeReceiver.addListener(this);
        }
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (needsNetworkMonitor()) {
            NetStateChangeReceiver.removeListener(this);
        }
        resumed = false;
    }

    /**
     * True between onResume and onPause; subclasses can check it before updating the UI from
     * callbacks.
     */
    protected boolean isPageResumed() {
        return resumed;
    }

    /**
     * 是否需要网络监听
     */
    protected boolean needsNetworkMonitor() {
        // Subclasses return true to receive onNetworkChanged and onNoNetwork while visible.
        return false;
    }

    /**
     * 网络正常的监听回调
     */
    @Override
    public void onNetworkChanged(NetworkType networkType) {
    }

    @Override
    public void onNoNetwork() {

    }

    /**
     * Chosen by each subclass to pick the status-bar and toolbar treatment in onCreate.
     */
    enum SmToolbarType {
        NORMAL_BACK, MAIN_PAGE, FULL_PAGE
    }
}
