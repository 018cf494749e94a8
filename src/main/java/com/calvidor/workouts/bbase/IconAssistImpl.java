/*
 * Supplies the launcher details that the icon feature asks for through k: the alias and shortcut
 * target components, the label, the icon, the id and the launch intent. Each value is either fixed
 * or read from resources.
 */
package com.calvidor.workouts.bbase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.utils.hades.sdk.k;
import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.WelcomeActivity;

class IconAssistImpl implements k {


    @Override
    public ComponentName getAliasComponent(Context context) {
        // The alias is named by a string, so the name is used as given and is not checked against
        // any class here.
        return new ComponentName(context,
                "com.calvidor.workouts.WelcomeActivityAlias");
    }

    @Override
    public ComponentName getShortcutComponent(Context context) {
        return new ComponentName(context,
                WelcomeActivity.class);
    }

    @Override
    public String getShortcutLabel(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    public Intent getShortcutActionIntent(Context context) {
        // Opens the app's own URI with ACTION_MAIN. FLAG_ACTIVITY_NEW_TASK lets the intent start
        // from a non-Activity context.
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse("manworkouts://welcome"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getShortcutIconResId() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String getShortcutId() {
        return "shortcut_man_workouts";
    }

    @Override
    public boolean isShortcutCreated(Context context) {
        return false;
    }
}
