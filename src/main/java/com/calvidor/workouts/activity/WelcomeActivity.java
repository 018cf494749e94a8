package com.calvidor.workouts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvidor.workouts.CApplication;
import com.daltedex.business.utils.SharePreUtils;

/**
 * The launcher: opens the guide until GuideActivity has been finished once (NEED_SHOW_GUIDE),
 * then the home screen, and closes.
 */
public class WelcomeActivity extends Activity {

    public static Intent newIntent(Context context) {
        return new Intent(context, WelcomeActivity.class);
    }

    /**
     * The home screen's enter ad is left out on the first run of the app.
     */
    public static boolean shouldShowAd() {
        return CApplication.showFirstUseAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (SharePreUtils.getInstance().getBoolean("NEED_SHOW_GUIDE", true)) {
            intent = new Intent(this, GuideActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("start_from_welcome", true);
        }
        startActivity(intent);
        finish();
    }
}
