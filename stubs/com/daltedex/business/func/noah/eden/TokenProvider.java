// Stand-in for the maker's sign-in token service: no sign-in is available, so there is never a token.
package com.daltedex.business.func.noah.eden;

import android.content.Context;

public final class TokenProvider {

    private TokenProvider() {
    }

    public static String getToken(Context context) {
        return null;
    }

    public static boolean checkToken(Context context) {
        return false;
    }
}
