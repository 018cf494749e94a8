package com.daltedex.colibrow.sharekits;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/** The app's entry to sharing: a FacebookParam, InstagramParam, TwitterParam or OtherParam. */
public final class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** Opens the transparent share host over the activity; it runs the channel the param names. */
    public void share(Activity activity, Serializable param) {
        activity.startActivity(new Intent(ShareKits.getInstance().getContext(), ShareActivity.class)
                .putExtra(ShareActivity.EXTRA_PARAM, param));
    }
}
