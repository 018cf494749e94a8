/*
 * Hosts the home screen: a bottom tab layout switching among workout, track and achievement
 * fragments, plus a toolbar with an animated app-wall entry and a settings button. onCreate
 * requests permissions, then builds views and tabs in that order, and may show a cached popup ad
 * and the rate dialog before registering for EventBus events. Each onStart queries purchases
 * again; when the computed premium state differs from the cached isVip, a Toggle event is posted
 * and onPremiumStateChangeEvent refreshes ad visibility, the settings dot and the workout
 * fragment. A broadcast receiver also reloads the workout fragment on request, and onDestroy
 * unregisters both the EventBus subscription and the receiver.
 */
package com.calvidor.workouts.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.daltedex.billing.PurchaseService;
import com.daltedex.billing.bean.PurchaseInfo;
import com.daltedex.billing.purchase.listener.PurchaseQueryListener;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseMainBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.privacywrapper.GdprWrapper;
import com.daltedex.veeu.VeeuSdk;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gbmx.aw.bean.Product;
import com.gbmx.aw.manager.ProductManager;
import com.calvidor.workouts.R;
import com.calvidor.workouts.AppStateManager;
import com.calvidor.workouts.bbase.UsageFlags;
import com.calvidor.workouts.billing.BillingManager;
import com.calvidor.workouts.state.Toggle;
import com.calvidor.workouts.engine.SMDataHelper;
import com.calvidor.workouts.fragment.AchievementFragment;
import com.calvidor.workouts.fragment.TrackFragment;
import com.calvidor.workouts.fragment.WorkoutFragment;
import com.calvidor.workouts.model.SMAchievement;
import com.calvidor.workouts.refactoring.timer.SubscriptionTier;
import com.calvidor.workouts.refactoring.data.language.LanguageInfo;
import com.calvidor.workouts.refactoring.presentation.helper.ContextLocalizer;
import com.calvidor.workouts.refactoring.util.PermissionUtils;
import com.calvidor.workouts.ui.gift.GiftView;
import com.calvidor.workouts.ui.tab.TabEntity;
import com.calvidor.workouts.utils.StatusBarUtils;
import com.calvidor.workouts.utils.TextToSpeechHelper;
import com.calvidor.workouts.utils.UsageRecorder;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BBaseMainBaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";
    private static IPopupMaterial popupMaterial;
    private View settingRedPoint;
    private GiftView giftView;
    private RefreshReceiver refreshReceiver;

    /**
     * Reloads the workout fragment when the refresh action arrives. It is registered in initViews
     * and unregistered in onDestroy, and it does nothing if no WorkoutFragment has been created or
     * attached yet.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH_FRAGMENT_BROADCAST")) {
                if (workoutFragment != null) {
                    workoutFragment.reload();
                }
            }
        }
    }

    /**
     * Icons are read by tab index in initTabs, so both arrays must hold at least as many entries
     * as titles. With three titles, index 0 pairs the workout title with the workout icons.
     */
    public static int[] selectedIcons = {
            R.drawable.workout_selected,
            R.drawable.track_selected,
            R.drawable.achievement_selected
    };

    public static int[] unselectedIcons = {
            R.drawable.workout_unselected,
            R.drawable.track_unselected,
            R.drawable.achievement_unselected,
    };

    private String[] titles;

    private CommonTabLayout tabLayout;
    /**
     * Index of the visible tab. onTabSelect and switchTab update it, and onBackPressed reads it.
     */
    private int currentTab = 0;
    private ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> tabKeys = new ArrayList<>();
    private boolean tabEnabled = false;

    /**
     * Set in initTabs and replaced in onAttachFragment, so it refers to whichever WorkoutFragment
     * instance was last attached.
     */
    private WorkoutFragment workoutFragment;
    private TrackFragment trackFragment;
    private AchievementFragment achievementFragment;
    private View toolbar;
    private FrameLayout appWallContainer;
    private View windmillView;
    private RotateAnimation windmillAnimation;
    private View redPointView;
    /**
     * Premium state last seen by this activity. The billing listener compares against it to decide
     * whether to post a Toggle event.
     */
    private boolean isVip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProductManager.getInstance().setCurrentProduct((Product) null);
        // The theme is set before setContentView so the inflated layout picks it up.
        setTheme(R.style.veeu_app_theme);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setTransparentStatusBar(getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatusBar(this);
        }
        boolean isFromWelcome = getIntent().getBooleanExtra("start_from_welcome", false);
        isVip = AppStateManager.getInstance().isPremium();
        // On API 23 and up, showPermissionDialogAndCheckUpdate waits for the permission result.
        // Below that it runs right away.
        requestPermissions();
        initUtils();
        // initViews must run before initTabs, because initTabs uses the tabLayout that initViews
        // looks up.
        initViews();
        initTabs(savedInstanceState);

        // The enter ad is shown only on a fresh launch from the welcome screen. A recreated
        // activity has a non-null savedInstanceState and skips it.
        if (isFromWelcome && savedInstanceState == null) {
            showEnterAd();
        }
        // Paired with the unregister in onDestroy. onPremiumStateChangeEvent receives Toggle
        // events only through this registration.
        EventBus.getDefault().register(this);
        bbase.appwall().requestData();
        UsageRecorder.recordEvent("home_page_pv");
        // The rate dialog can be requested both by the launching intent and by later intents
        // delivered to onNewIntent.
        handleRateIntent(getIntent());
        GdprWrapper.Companion.getInstance(this).onEnterMainActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleRateIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // With no saved language the system locale is kept. Otherwise the base context is wrapped
        // with a Locale built from the saved language and country, so resources resolve in that
        // language.
        LanguageInfo language = AppStateManager.getInstance().loadLocale();
        if (language == null) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(ContextLocalizer.localize(newBase, new Locale(language.getLanguage(), language.getCountry())));
        }
    }

    @Override
    protected boolean isExitMaterialEnable() {
        // Exit material is enabled only for non-premium users.
        return AppStateManager.getInstance().isNotPremium();
    }

    @Override
    protected AccountConfig.MaterialBean exitMaterial() {
        return bbase.account().getMaterial().getExit();
    }

    @Override
    protected int exitMaterialDelayLoadtime() {
        return 3000;
    }

    private void initTabs(Bundle savedInstanceState) {

        fragments.clear();
        tabKeys.clear();
        tabKeys.add("workout");
        tabKeys.add("track");
        tabKeys.add("discovery");
        tabKeys.add("achievement");

        workoutFragment = new WorkoutFragment();
        trackFragment = new TrackFragment();
        achievementFragment = new AchievementFragment();

        // The three fragments are added in the same order as the titles and icons, so position 0
        // is workout, 1 is track and 2 is achievement.
        fragments.add(workoutFragment);
        fragments.add(trackFragment);
        fragments.add(achievementFragment);

        titles = new String[]{
                getResources().getString(R.string.title_workout),
                getResources().getString(R.string.title_track),
                getResources().getString(R.string.title_achievement)
        };

        // Builds one TabEntity per title by pairing titles[i] with selectedIcons[i] and
        // unselectedIcons[i].
        for (int i = 0; i < titles.length; ++i) {
            tabItems.add(new TabEntity(titles[i], selectedIcons[i], unselectedIcons[i]));
        }
        tabLayout.setTabData(tabItems, this, R.id.viewpager, fragments, tabKeys, tabEnabled);

        tabLayout.setCurrentTab(0);
        // Each selection stores the position in currentTab and records a usage event named after
        // that tab. Reselecting a tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                currentTab = position;
                if(position == 0) {
                    bbase.usage().record("Tab_Workout_Click", UsageFlags.getEnabled());
                } else if(position == 1) {
                    bbase.usage().record("Tab_Track_Click", UsageFlags.getEnabled());
                } else if(position == 2){
                    bbase.usage().record("Tab_Achievement_Click", UsageFlags.getEnabled());
                    // clear the new-achievement marker on the achievement tab
                    tabLayout.b(2);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void handleRateIntent(Intent intent) {
        // Acts only when the intent carries show_rate set to true.
        if (!intent.getBooleanExtra("show_rate", false)) {
            return;
        }
        boolean needToRate = SharePreUtils.getInstance().getBoolean("NEED_TO_RATE", false);
        boolean lastRateFiveStar = SharePreUtils.getInstance().getBoolean("LAST_RATE_FIVE_STAR", false);

        // The dialog shows only if no earlier feedback click set NEED_TO_RATE, the last rating was
        // not flagged five-star, and no hades popup has been shown. For example, once
        // onRateFeedback has run, NEED_TO_RATE is true and later show_rate intents are ignored.
        if (!needToRate && !lastRateFiveStar && !bbase.hades().hadesShown()) {
            // The show time is stored under the enter-ad timestamp key here and under
            // LAST_SHOW_RATE_US after the dialog opens.
            SharePreUtils.getInstance().putLong("LAST_SHOW_ENTER_AD_TIME", System.currentTimeMillis());

            bbase.rate().setShortTitle(getString(R.string.app_name));
            bbase.rate().setOnRateClickListener((rating) -> onRateFeedback(rating));
            bbase.rate().setOnStarClickListener((rating) -> onRateStar(rating));
            bbase.rate().showRateDialog(this, "feedback@mail.example");
            UsageRecorder.recordEvent("ratewindow_show");

            SharePreUtils.getInstance().putLong("LAST_SHOW_RATE_US", System.currentTimeMillis());
        }
    }

    /**
     * Stores LAST_RATE_FIVE_STAR as whether rating equals 0 and always sets NEED_TO_RATE, which
     * blocks further rate dialogs in handleRateIntent.
     */
    private static void onRateFeedback(int rating) {
        SharePreUtils.getInstance().putBoolean("LAST_RATE_FIVE_STAR", rating == 0);
        SharePreUtils.getInstance().putBoolean("NEED_TO_RATE", true);
        UsageRecorder.recordEventWithCount("RATE_FEEDBACK_CLICK", rating);
    }

    private static void onRateStar(int rating) {
        UsageRecorder.recordEventWithCount("RATE_STAR_CLICK", rating);
    }

    private void showEnterAd() {
        // Shown only to non-premium users, and only when WelcomeActivity allows it.
        if (!AppStateManager.getInstance().isNotPremium()) {
            return;
        }

        if (!WelcomeActivity.shouldShowAd()) {
            return;
        }
        // The material id comes from the entry at index 5 of the configured others list. onDestroy
        // reads the same entry to finish the request.
        final int davinciId = bbase.account().getMaterial().getOthers().get(5).getDavinciId();
        bbase.usage().recordADFeaturePv(davinciId);
        // The load check is asynchronous. On success only an already cached popup is shown, and a
        // missing cache is only logged. The error and token-failure callbacks do nothing.
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                bbase.usage().recordADShouldShow(davinciId);
                IPopupMaterial material = bbase.hades().fetchPopupMaterial(davinciId);
                if (material != null) {
                    bbase.log("abd", "show cached");
                    showPopupAd(material, davinciId);
                } else {
                    bbase.logv( "cache enter ads is null ");
                }
            }

            @Override
            public void OnError() {

            }

            @Override
            public void OnTokenFail() {

            }
        });

    }

    /**
     * Skips the popup while a workout is in progress. Otherwise it logs the show and wires click
     * and close tracking; on close it hands the material back to hades to be destroyed.
     */
    private void showPopupAd(final IPopupMaterial material, final int davinciId) {
        if (AppStateManager.getInstance().isInWorkout()) {
            return;
        }

        bbase.usage().recordADShown(davinciId);
        material.setOnMaterialClickListener(new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                bbase.usage().recordADClick(davinciId);
            }
        });
        material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                bbase.usage().recordADClose(davinciId);
                bbase.hades().destroy(material);
            }
        });
        material.showAsPopup();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.bottomBar);

        // When the screen was opened from a notification, the channel string in the extras is
        // recorded.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String channel = getIntent().getExtras().getString("OPEN_MAIN_BY_NOTIFICATION");
            if (channel != null) {
                bbase.usage().record("Noti_Old_Click", channel);
            }
        }

        toolbar = findViewById(R.id.toolbar_main);

        appWallContainer = findViewById(R.id.app_wall);
        windmillView = findViewById(R.id.app_wall_windmill);

        // One full turn around the view's centre every 2500 ms, at constant speed, repeated
        // forever. It is started in each onResume.
        windmillAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        windmillAnimation.setInterpolator(new LinearInterpolator());
        windmillAnimation.setDuration(2500);
        windmillAnimation.setRepeatCount(Animation.INFINITE);

        redPointView = findViewById(R.id.red_point);
        // The red dot on the app-wall entry stays hidden once the WINDMILL_RED_POINT_SHOWED
        // preference is true.
        boolean hasClickedAppWall = SharePreUtils.getInstance().getBoolean("WINDMILL_RED_POINT_SHOWED", false);
        if (hasClickedAppWall) {
            redPointView.setVisibility(View.GONE);
        }

        settingRedPoint = findViewById(R.id.iv_setting_redPoint);
        giftView = findViewById(R.id.gift);
        // Only non-premium users get the luck wind, but the click is recorded and the red dot
        // hidden for everyone.
        appWallContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppStateManager.getInstance().isNotPremium()) {
                    bbase.luckwind().showLuckWind();
                }
                bbase.usage().record("Gift_Click", UsageFlags.getEnabled());
                redPointView.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.toolbar_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("Setting_Click", UsageFlags.getEnabled());
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });

        // Registered here so that onDestroy finds refreshReceiver non-null and unregisters it.
        registerRefreshReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the windmill rotation each time the screen comes back.
        windmillView.startAnimation(windmillAnimation);
        if (hasNewAchievement()) {
            // mark the achievement tab while a new achievement is pending
            tabLayout.a(2);
        }
    }

    public void switchTab(int index) {
        // Updates currentTab along with the layout so onBackPressed sees the new index.
        currentTab = index;
        tabLayout.setCurrentTab(index);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Keeps workoutFragment pointing at the attached instance, including one the framework
        // attaches after recreation, so reload calls reach the attached fragment.
        if (fragment instanceof WorkoutFragment) {
            this.workoutFragment = (WorkoutFragment) fragment;
        }
    }

    private void initUtils() {
        TextToSpeechHelper.getInstance();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start refreshes the app-wall and settings-dot visibility and queries purchases
        // again, so premium changes made elsewhere show up on return.
        updateAdVisibility();
        updateSettingRedPoint();
        registerBillingListener();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if(refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }

        // Uses the same index 5 entry as showEnterAd to finish its request.
        int davinciId = bbase.account().getMaterial().getOthers().get(5).getDavinciId();
        bbase.hades().finishRequest(davinciId);

        bbase.rate().setOnRateClickListener(null);
        bbase.rate().setOnCancelListener(null);

        VeeuSdk.clearSession();
    }

    private void registerRefreshReceiver() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_FRAGMENT_BROADCAST");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        // Back from any tab other than the first returns to tab 0 instead of leaving. From tab 0
        // the flag is cleared and the default back handling runs.
        if (currentTab != 0) {
            switchTab(0);
            return;
        }
        SharePreUtils.getInstance().putBoolean("APP_OPEN_DIFF_ADVIEW", false);
        super.onBackPressed();
    }

    private boolean hasNewAchievement() {
        // Scans all stored achievements and stops at the first one tagged new. An empty table
        // yields false.
        for (SMAchievement achievement : SMDataHelper.getInstance().getDb().query(SMAchievement.class)) {
            if (achievement.isNewTag()) {
                return true;
            }
        }
        return false;
    }

    private void updateAdVisibility() {
        appWallContainer.setVisibility(AppStateManager.getInstance().isNotPremium() ? View.VISIBLE : View.GONE);
    }

    private void updateSettingRedPoint() {
        // The dot is hidden for premium users, or once a premium user click has been recorded.
        // INVISIBLE keeps its layout space.
        boolean invisible = AppStateManager.getInstance().isPremium()
                || AppStateManager.getInstance().hasPremiumUserClicked();
        settingRedPoint.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code, whether or not the permission was granted.
        showPermissionDialogAndCheckUpdate();
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Uses request code 100. On versions below M the dialog and update check run at once.
            int requestCode = 100;
            PermissionUtils.requestPermissions(this, requestCode, new String[]{Manifest.permission.READ_PHONE_STATE});
        } else {
            showPermissionDialogAndCheckUpdate();
        }
    }

    private void showPermissionDialogAndCheckUpdate() {
        bbase.permission().showDialogFirstStart(this, true, true, true);
        bbase.upgrade().checkUpdate();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void registerBillingListener() {
        PurchaseService.getInstance().queryPurchases(billingListener);
    }

    /**
     * Created with the activity, so it exists before onStart first uses it. A response of 0 is
     * handled as a successful query; any other code is only logged.
     */
    private PurchaseQueryListener billingListener = new PurchaseQueryListener() {
        @Override
        public void onQueryFinished(int resp, List<PurchaseInfo> purchaseRecords) {
            if (resp == 0) {
                handlePurchases(purchaseRecords);
            } else {
                bbase.log("vip_tag","main onBillingPurchaseQueryFinished: resp " + resp);
            }
        }

        private void handlePurchases(List<PurchaseInfo> purchaseRecords) {
            // Compares the new level with the stored one. For example, a stored type of 2 and a
            // computed 0 records premium_expire with local_premium 2 before the new type is saved.
            int type = SubscriptionTier.getSubscriptionLevel(purchaseRecords);
            int oldType = BillingManager.getInstance().getPremiumType();
            if (oldType != 0 && type == 0) {
                Map<String, Object> param = new HashMap<>();
                param.put("local_premium", oldType);
                bbase.usage().record("premium_expire", param);
                bbase.logv("vip_tag","handleSubscribeResult: PREMIUM_EXPIRE");
            }
            BillingManager.getInstance().setPremiumType(type);
            boolean isVip = BillingManager.getInstance().isPremium();
            bbase.log("vip_tag","main : isVip "+isVip);
            // A Toggle is posted only when the premium state changed compared with the cached
            // isVip. The subscriber then refreshes the UI.
            if(MainActivity.this.isVip != isVip) {
                EventBus.getDefault().post(new Toggle(isVip));
            }
        }
    };

    /**
     * Runs on the main thread and is ignored once the activity is finishing. Otherwise it reloads
     * the cached premium flag from AppStateManager, refreshes ad and dot visibility, and reloads
     * the workout fragment only if it is added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPremiumStateChangeEvent(Toggle event) {
        if (isFinishing()) return;
        isVip = AppStateManager.getInstance().isPremium();
        updateAdVisibility();
        updateSettingRedPoint();
        if (workoutFragment != null && workoutFragment.isAdded()) {
            workoutFragment.reload();
        }
    }

}
