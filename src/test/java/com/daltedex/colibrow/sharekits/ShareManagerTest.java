package com.daltedex.colibrow.sharekits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.daltedex.colibrow.sharekits.channel.facebook.FacebookParam;
import com.daltedex.colibrow.sharekits.channel.instagram.InstagramParam;
import com.daltedex.colibrow.sharekits.channel.others.OtherParam;
import com.daltedex.colibrow.sharekits.channel.twitter.TwitterParam;
import com.facebook.FacebookActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private final List<String> events = new ArrayList<>();
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        ShareKits.getInstance().init(app);
        ShareKits.getInstance().initPlatforms(app);
        ShareUsage.getInstance().setUsageRecorder((event, value) -> events.add(event + "=" + value));
        System.setProperty("sharekits.server", LocalServer.start().baseUrl());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shares the param as the app's screens do and returns the share host it opened, created. */
    private ShareActivity share(java.io.Serializable param) {
        ShareManager.getInstance().share(caller, param);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(ShareActivity.class, intent).create().get();
    }

    private String image() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void facebookUploadsTheImageThenOpensTheShareDialog() throws Exception {
        FacebookParam param = new FacebookParam();
        param.setFilePath(image());
        param.setValidToken("token-1");
        param.setTitle("Day 3 done");
        param.setDescription("Seven minutes a day");
        ShareActivity host = share(param);

        Intent dialog = waitForStart(host);
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        Bundle params = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        String link = params.getString("link");
        assertTrue(link, link.startsWith(LocalServer.start().baseUrl() + "/campaign/share/images/7_Fit_"));
        assertEquals("#WorkoutsChallenge", params.getString("hashtag"));
        // the link serves the uploaded image
        try (InputStream in = new URL(link).openStream()) {
            assertEquals('P', in.readAllBytes()[1]);
        }

        // Facebook answers through the host's onActivityResult: here, posted
        Bundle posted = new Bundle();
        posted.putString("completionGesture", "post");
        shadowOf(host).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtras(dialog.getExtras())
                .putExtra("com.facebook.platform.protocol.RESULT_ARGS", posted));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("share_facebook=success"), events);
        assertTrue(host.isFinishing());
    }

    @Test
    public void facebookReportsANetworkFailureAs2001() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("sharekits.server", "http://127.0.0.1:" + closedPort);
        FacebookParam param = new FacebookParam();
        param.setFilePath(image());
        param.setValidToken("token-1");
        ShareActivity host = share(param);

        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("share_facebook=error_2001"), events);
        assertTrue(host.isFinishing());
    }

    @Test
    public void facebookWithoutTokenStopsBeforeUploading() throws Exception {
        FacebookParam param = new FacebookParam();
        param.setFilePath(image());
        ShareActivity host = share(param);
        assertEquals(List.of("share_facebook=error_2004"), events);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void instagramGetsTheImageOrTheToastWhenNotInstalled() {
        ShareActivity host = share(new InstagramParam("content://com.calvidor.workouts.files/card.png"));
        Intent send = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.instagram.android", send.getPackage());
        assertEquals("image/png", send.getType());
        assertEquals(Uri.parse("content://com.calvidor.workouts.files/card.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(host.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        host = share(new InstagramParam("content://com.calvidor.workouts.files/card.png"));
        assertEquals(host.getString(R.string.application_is_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(host.isFinishing());
    }

    @Test
    public void twitterSendsImageAndTextAndOthersOpenTheChooser() {
        ShareActivity host = share(new TwitterParam(null, "content://com.calvidor.workouts.files/card.png", "Day 3 done"));
        Intent tweet = shadowOf(host).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("Day 3 done", tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("content://com.calvidor.workouts.files/card.png"), tweet.getParcelableExtra(Intent.EXTRA_STREAM));

        host = share(new OtherParam("", "", ""));
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals(host.getString(R.string.share_default_description), text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("share_twitter=open", "share_others=open"), events);
    }
}
