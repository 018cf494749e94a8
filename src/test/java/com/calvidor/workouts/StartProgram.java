/*
 * startServer points six server settings at one local server, and only after that does run() start
 * anything. run() then walks the chain of screens from the launcher, waits for images, prints the
 * visible text tree through print and writes the screenshot. The walk and the output share only
 * the last activity built.
 */
package com.calvidor.workouts;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import localserver.LocalServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of README's start command (mvn -B -q test -Dtest=StartProgram): starts the local server from
 * stubs/ and points the program's server settings at it, starts the program from its launcher intent under
 * Robolectric, follows the screens the launcher opens, prints what the last one shows and saves it as
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartProgram {

    @BeforeClass
    public static void startServer() throws Exception {
        // Every server setting gets the same base URL, so one local server answers all six.
        String url = LocalServer.start().baseUrl();
        for (String setting : new String[]{"veeu.server", "billing.server", "sharekits.server", "privacy.server", "workouts.server",
                "veeu.shortlink.server"}) {
            System.setProperty(setting, url);
        }
        System.out.println("local server: " + url);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first launcher match; when the manifest entry is an alias its targetActivity
        // names the class that runs, otherwise the entry's own name does.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        String name = launcher.activityInfo.targetActivity != null ? launcher.activityInfo.targetActivity : launcher.activityInfo.name;
        // Holds the last screen built, which is the one printed and drawn after the loop.
        Activity activity = null;
        while (name != null) {
            System.out.println("screen: " + name);
            // Each screen is built from the intent that opened it; the first gets the launcher
            // intent.
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
            // A screen that finishes during setup hands over to the activity it started; a screen
            // that stays open, or finishes without starting one, ends the walk.
            Intent next = activity.isFinishing() ? Shadows.shadowOf(activity).getNextStartedActivity() : null;
            intent = next;
            name = next == null ? null : next.getComponent().getClassName();
        }
        // images load on background threads and land through the main looper
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of a 50 ms real-time sleep followed by a looper drain give background
            // threads about a second to post their results.
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The decor view must have been laid out by setup() so its width and height are above
        // zero; createBitmap throws on a zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A view that isn't VISIBLE is skipped along with its whole subtree, so text inside hidden
        // or gone containers is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass, such as Button or EditText, prints with its own simple class
        // name; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of depth adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
