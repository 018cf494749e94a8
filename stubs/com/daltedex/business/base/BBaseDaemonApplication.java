// Stand-in for the maker's base Application: binds the app-wide preferences to this application.
package com.daltedex.business.base;

import android.app.Application;

import com.daltedex.business.utils.SharePreUtils;

public class BBaseDaemonApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharePreUtils.getInstance(this);
    }

    public String getApplicationId() {
        return getPackageName();
    }
}
