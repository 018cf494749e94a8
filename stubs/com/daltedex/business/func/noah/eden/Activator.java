// Stand-in for the maker's sign-in activation service: activation is not available, so no token ever arrives.
package com.daltedex.business.func.noah.eden;

import android.content.Context;
import android.util.Log;

public final class Activator {

    public interface OnTokenAvailable {
        void onTokenAvailable(String token);
    }

    private static final Activator INSTANCE = new Activator();

    private Activator() {
    }

    public static Activator getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs the request; no token follows. */
    public void activate() {
        Log.i("Activator", "activation requested: not available, no token");
    }

    public void registerActivateListener(OnTokenAvailable listener) {
    }
}
