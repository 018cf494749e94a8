// Stand-in for the maker's icon-assist interface (k as the callers name it): the launcher alias and home-screen shortcut an app offers.
package com.android.utils.hades.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public interface k {
    ComponentName getAliasComponent(Context context);

    ComponentName getShortcutComponent(Context context);

    String getShortcutLabel(Context context);

    Intent getShortcutActionIntent(Context context);

    int getShortcutIconResId();

    String getShortcutId();

    boolean isShortcutCreated(Context context);
}
