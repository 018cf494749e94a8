/*
 * Checks the permission activity. start() puts the names and a listener into an intent, and the
 * test builds the activity from that intent. The activity must request exactly those names, pass
 * them to the listener once results come in, and finish. An intent whose listener key matches no
 * registered listener makes the activity finish in onCreate.
 */
package com.gz.gb.gbpermisson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void theRegisteredListenerHearsTheRequestedNames() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        List<String[]> heard = new ArrayList<>();
        PermissionActivity.start(caller, PERMISSIONS, heard::add);
        // start() only records the intent under Robolectric, so the activity is built from it by
        // hand.
        Intent started = shadowOf(caller).getNextStartedActivity();
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertArrayEquals(PERMISSIONS, heard.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAListenerItCloses() {
        // "nobody" is a key under which no listener was registered.
        Intent intent = new Intent().putExtra("KEY_INPUT_PERMISSIONS", PERMISSIONS).putExtra("KEY_LISTENER", "nobody");
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
