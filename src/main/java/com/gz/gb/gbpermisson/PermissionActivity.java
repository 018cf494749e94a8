/*
 * Requests runtime permissions from any context through a short-lived activity. start stores the
 * caller's listener in a static map under a random UUID and passes that key and the permissions as
 * extras. onCreate requests the permissions, or finishes if the permissions, key or listener are
 * missing. The result callback hands the requested permission names to the listener and finishes,
 * and onDestroy removes the key. The back key is consumed, so the activity closes only through
 * these paths.
 */
package com.gz.gb.gbpermisson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.UUID;

public final class PermissionActivity extends Activity {
    /**
     * Receives only the permission names, not the grant results.
     */
    interface PermissionListener {
        void onPermissionsResult(String[] permissions);
    }

    private String listenerKey = null;
    /**
     * Static and shared by every instance. Random keys let several pending requests each reach
     * their own listener.
     */
    private static HashMap<String, PermissionListener> listeners = new HashMap<>();

    /** Registers the listener under a new key and starts this activity to request the permissions. */
    public static void start(Context context, String[] permissions, PermissionListener listener) {
        String key = UUID.randomUUID().toString();
        listeners.put(key, listener);
        // FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, since Android
        // requires it for starts from other contexts.
        context.startActivity(new Intent(context, PermissionActivity.class).putExtra("KEY_INPUT_PERMISSIONS", permissions)
                .putExtra("KEY_LISTENER", key).addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentStatusBar(this);
        Intent intent = getIntent();
        String[] permissions = intent.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        listenerKey = intent.getStringExtra("KEY_LISTENER");
        if (permissions != null && listenerKey != null && listeners != null && listeners.get(listenerKey) != null) {
            // Request code 1 is never checked in onRequestPermissionsResult.
            requestPermissions(permissions, 1);
        } else {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (listenerKey != null && listeners != null && listeners.get(listenerKey) != null) {
            listeners.get(listenerKey).onPermissionsResult(permissions);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the key on destroy means a listener is called at most once and is then dropped
        // from the map.
        if (listenerKey != null && listeners != null && listeners.get(listenerKey) != null) {
            listeners.remove(listenerKey);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the user cannot dismiss the activity while
            // the request is pending.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static void setTransparentStatusBar(Activity activity) {
        // On Lollipop and later, content is laid out behind a transparent status bar. Older
        // versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int option = decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
