// Stand-in for the maker's sign-in token service: never signed in; only a test's own call (holdToken) gives it a token.
package com.daltedex.business.func.noah.eden;

import android.content.Context;

import com.daltedex.business.config.SettingId;

public final class TokenProvider {

    private TokenProvider() {
    }

    /** The token kept under ACTIVATE_TOKEN in the "settings" preferences, where the host's logout removes it. */
    public static String getToken(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(SettingId.ACTIVATE_TOKEN.name(), null);
    }

    public static boolean checkToken(Context context) {
        return getToken(context) != null;
    }

    /** For tests only: signs the user in with the given token. */
    public static void holdToken(Context context, String token) {
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(SettingId.ACTIVATE_TOKEN.name(), token).commit();
    }
}
