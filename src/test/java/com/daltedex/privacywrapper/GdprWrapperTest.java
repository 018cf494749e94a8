package com.daltedex.privacywrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.daltedex.tark.privacy.PrivacyPolicyHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GdprWrapperTest {

    @Test
    public void recordsEnteringMainAndGoingToTheBackground() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences records = app.getSharedPreferences("usage_gdpr", Context.MODE_PRIVATE);
        // the system starts the manifest's lifecycle provider with the app
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        GdprWrapper wrapper = GdprWrapper.Companion.getInstance(app);
        wrapper.init(new ConfigSettings.Builder().setDebugModeEnabled(false).build());
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();

        PrivacyPolicyHelper.getInst(app).setSubscribeAdvertisementEnabled(false);
        wrapper.onEnterMainActivity();
        assertEquals("usage=true,ads=false", records.getString("/GDPR_DATA/ENTER_MAIN", null));
        assertNull(records.getString("/GDPR_DATA/APP_BACKGROUND", null));

        // the app goes to the background a moment after its last activity stops
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("usage=true,ads=false", records.getString("/GDPR_DATA/APP_BACKGROUND", null));
    }
}
