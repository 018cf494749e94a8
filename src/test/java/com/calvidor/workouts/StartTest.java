/*
 * Checks that starting the application wires its parts together and that the launcher, with fresh
 * preferences, leads from the welcome screen to the guide. launch resolves the launcher intent and
 * checks that it maps to one alias of the welcome screen. startedBy builds the welcome screen from
 * that intent and returns the intent it starts while finishing.
 */
package com.calvidor.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.calvidor.workouts.activity.GuideActivity;
import com.calvidor.workouts.activity.WelcomeActivity;
import com.calvidor.workouts.bridge.BBaseBridge;
import com.calvidor.workouts.bridge.MaterialBridge;
import com.daltedex.billing.PurchaseService;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.veeu.VeeuSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent launch(Application app) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one launcher entry, and it is an alias: targetActivity, not name, holds the
        // welcome screen's class.
        assertEquals(1, found.size());
        assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.targetActivity);
        return intent;
    }

    private static Intent startedBy(Intent intent) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // The welcome screen must finish itself during setup; only then is its next started intent
        // the screen it hands over to.
        assertTrue(welcome.isFinishing());
        return Shadows.shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void applicationStartsEveryPartAndLauncherOpensTheGuide() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CApplication);
        assertSame(app, bbase.app());
        assertTrue(VeeuSdk.getHost() instanceof BBaseBridge);
        assertTrue(VeeuSdk.getMaterialMediator() instanceof MaterialBridge);
        assertNotNull(PurchaseService.getInstance());
        // Startup must have recorded a first-use time; the default of 0 makes a missing key fail.
        assertTrue(SharePreUtils.getInstance().getLong("app_first_use_time", 0) > 0);
        assertFalse(WelcomeActivity.shouldShowAd());
        assertEquals(WelcomeActivity.class.getName(), WelcomeActivity.newIntent(app).getComponent().getClassName());

        // Preferences are fresh here, unlike SettingsTest and TrackTest, which first set
        // NEED_SHOW_GUIDE to false, so the welcome screen opens the guide.
        Intent first = startedBy(launch(app));
        assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
    }
}
