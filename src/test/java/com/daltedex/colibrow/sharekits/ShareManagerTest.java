/*
 * Runs the share kits from the badge share screen: setUp opens ShareAchievementActivity for a
 * completed COMBO3 badge and points the kits at the local server. Each share taps a screen button,
 * waits for the ShareActivity it starts and creates that host, which starts the target app's
 * intent or, for Facebook, uploads the card and opens the share dialog. Outcomes are read from the
 * usage events the kits log under the bbase tag; the log keeps growing within a test, so later
 * checks still list the earlier events. Facebook needs a held token; Twitter, Instagram and the
 * chooser are shared here without one.
 */
package com.daltedex.colibrow.sharekits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calvidor.workouts.R;
import com.calvidor.workouts.activity.ShareAchievementActivity;
import com.calvidor.workouts.model.SMAchievement;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.VeeuTestSupport;
import com.facebook.FacebookActivity;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The share kits as the badge share screen (opened from the Achievement tab) runs them. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The badge share screen every test shares from, opened anew in setUp.
     */
    private ShareAchievementActivity screen;

    @Before
    public void setUp() throws Exception {
        // Grants INTERNET so the kits' network steps are allowed in the test app.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        // The kits take their campaign server from this property; the unreachable-server test
        // overrides it after setUp.
        System.setProperty("sharekits.server", LocalServer.start().baseUrl());
        SMAchievement badge = new SMAchievement();
        badge.setP_id("COMBO3");
        badge.setType("TYPE_COMBOS");
        // A completed badge; the Twitter check expects its share text formatted with 3.
        badge.setComplete(true);
        Intent intent = new Intent(app, ShareAchievementActivity.class).putExtra("CURRENT_ACHIEVEMENT", badge);
        screen = Robolectric.buildActivity(ShareAchievementActivity.class, intent).setup().visible().get();
    }

    /** The share kits' usage events, as the app hands them to its usage records. */
    private static List<String> events() {
        // Keeps only messages starting "usage share_", in logged order, so other lines under the
        // same tag do not disturb the list comparisons.
        return ShadowLog.getLogsForTag("bbase").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("usage share_")).collect(Collectors.toList());
    }

    private static Intent started(Activity activity) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent it polls, since a captured local has to
        // be effectively final.
        Intent[] next = new Intent[1];
        // Each poll pops one intent off the queue, so the first non-null one is kept; after 10 s
        // without one, null comes back.
        VeeuTestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps a share button of the screen (the card is saved first) and creates the share host it opens. */
    private ShareActivity share(int button) throws InterruptedException {
        // The card is saved before the host is started, which is why the start is waited for
        // rather than read at once.
        screen.findViewById(button).performClick();
        // Only create() runs; the hosts start their target from there, as the tests read started
        // intents right after it.
        return Robolectric.buildActivity(ShareActivity.class, started(screen)).create().get();
    }

    @Test
    public void facebookNeedsSignInThenUploadsTheCardAndOpensTheShareDialog() throws Exception {
        ShareActivity host = share(R.id.shareFacebook);
        // Without a token the kit logs error_2004 and starts nothing.
        assertEquals(List.of("usage share_facebook=error_2004"), events());
        assertNull(shadowOf(host).getNextStartedActivity());

        TokenProvider.holdToken(app, "token-1");
        // With the token held, a second host is opened and this time uploads the card.
        host = share(R.id.shareFacebook);
        Intent dialog = started(host);
        assertEquals(FacebookActivity.class.getName(), dialog.getComponent().getClassName());
        // The Facebook dialog intent carries its arguments in METHOD_ARGS, whose params bundle
        // holds the link and the hashtag.
        Bundle params = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        String link = params.getString("link");
        // The link points at the uploaded image under the campaign server's share images path.
        assertTrue(link, link.startsWith(LocalServer.start().baseUrl() + "/campaign/share/images/"));
        assertEquals("#WorkoutsChallenge", params.getString("hashtag"));
        try (InputStream in = new URL(link).openStream()) {
            // A PNG file starts with byte 0x89 and then the letters PNG, so dropping the first of
            // four ASCII-read bytes leaves "PNG".
            assertEquals("PNG", new String(in.readNBytes(4), "US-ASCII").substring(1)); // the card, as uploaded
        }

        // Facebook answers through the host's onActivityResult: here, posted
        Bundle posted = new Bundle();
        posted.putString("completionGesture", "post");
        // The result repeats the dialog's extras and adds RESULT_ARGS with completionGesture
        // "post", which the host takes as a finished post.
        shadowOf(host).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtras(dialog.getExtras())
                .putExtra("com.facebook.platform.protocol.RESULT_ARGS", posted));
        // The host finishes once it has handled the result.
        VeeuTestSupport.waitFor(host::isFinishing);
        // The earlier error_2004 stays in the log, so success is appended after it.
        assertEquals(List.of("usage share_facebook=error_2004", "usage share_facebook=success"), events());
    }

    @Test
    public void facebookReportsAnUnreachableCampaignServerAs2001() throws Exception {
        // Binding port 0 takes a free port; closing the socket at the end of the block leaves
        // nothing listening there, so the upload cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("sharekits.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        TokenProvider.holdToken(app, "token-1");
        ShareActivity host = share(R.id.shareFacebook);
        // The failure is reported off the main thread, so the event is waited for.
        VeeuTestSupport.waitFor(() -> !events().isEmpty());
        assertEquals(List.of("usage share_facebook=error_2001"), events());
        // The host finishes on this failure as well.
        assertTrue(host.isFinishing());
    }

    @Test
    public void twitterInstagramAndOthersGetTheirIntents() throws Exception {
        ShareActivity host = share(R.id.shareTwitter);
        // Twitter's intent is started during create(), so it is read without waiting.
        Intent tweet = shadowOf(host).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        Uri card = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
        // The card is shared as a content Uri under the app's own provider authority.
        assertEquals("content://" + app.getString(R.string.authority), "content://" + card.getAuthority());
        assertEquals(String.format(app.getString(R.string.badge_combo_share), 3), tweet.getStringExtra(Intent.EXTRA_TEXT));

        host = share(R.id.shareInstagram);
        Intent send = shadowOf(host).getNextStartedActivity();
        assertEquals("com.instagram.android", send.getPackage());
        // Instagram gets the same card Uri the Twitter share used.
        assertEquals(card, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(host.isFinishing());
        // without Instagram installed, a toast says so
        shadowOf(app).checkActivities(true);
        host = share(R.id.shareInstagram);
        assertEquals(host.getString(com.daltedex.colibrow.sharekits.R.string.application_is_not_found), ShadowToast.getTextOfLatestToast());
        // Turned off again so the chooser below can start.
        shadowOf(app).checkActivities(false);

        host = share(R.id.shareOthers);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the text-only send intent in EXTRA_INTENT.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(host.getString(com.daltedex.colibrow.sharekits.R.string.share_default_description), text.getStringExtra(Intent.EXTRA_TEXT));
        // Only Twitter and the chooser log "open"; the Instagram shares add no usage event.
        assertEquals(List.of("usage share_twitter=open", "usage share_others=open"), events());
    }
}
