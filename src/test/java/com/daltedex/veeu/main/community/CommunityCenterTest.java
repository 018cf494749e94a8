/*
 * Tests of a community's center, opened by its page link through
 * VeeuIntentMaker.openCommunityCenter. openCenter signs in, adds one post to the server, resolves
 * the started intent to VeeuCommunityCenterActivity, builds that activity and returns it once the
 * post's title shows. One test checks the header and the post on a tall screen. The other, on a
 * short screen, scrolls the list and checks the top bar's alpha and name.
 */
package com.daltedex.veeu.main.community;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.veeu.VeeuTestSupport;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.sdk_wrap.R;
import com.daltedex.veeu.util.DensityUtil;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import localserver.VeeuEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.daltedex.veeu.VeeuTestSupport.texts;
import static com.daltedex.veeu.VeeuTestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class CommunityCenterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        VeeuTestSupport.startServer();
    }

    /** Signed in with this token and with this post on the server: a community's center, opened by its page link. */
    private static Activity openCenter(String token, JsonObject post, String id, String name, int followers)
            throws Exception {
        // The token is held and registered, and the post is added, before the link is opened, so
        // the page's first load sees both.
        Application app = RuntimeEnvironment.getApplication();
        TokenProvider.holdToken(app, token);
        VeeuEndpoints.addUser(token);
        VeeuEndpoints.addPost(post);

        // No context is passed here, so the started activity is read from the application's
        // shadow.
        VeeuIntentMaker.openCommunityCenter(id, name, null, followers);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VeeuCommunityCenterActivity.class.getName(), info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(VeeuCommunityCenterActivity.class, intent).setup().get();
        String title = post.get("title").getAsString();
        // Returns only once the post passed in is shown.
        waitFor(() -> texts(activity.findViewById(android.R.id.content)).contains(title));
        return activity;
    }

    /** Opened by its page link, the center shows the community's header and its posts. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void showsTheCommunityAndItsPosts() throws Exception {
        JsonObject post = VeeuTestSupport.videoPost("Plank week", "http://127.0.0.1:1/none.mp4");
        // A publisher is set on this post only; the other test uses videoPost's fields as they
        // are.
        post.addProperty("publisher_name", "Bo");
        Activity activity = openCenter("tok-community", post, "c-17", "Runners", 42);

        List<String> shown = texts(activity.findViewById(android.R.id.content));
        assertTrue(shown.toString(), shown.contains("Runners"));
        // The follower count passed to openCommunityCenter (42) is shown as "42 followers".
        assertTrue(shown.toString(), shown.contains("42 followers"));
        assertTrue(shown.toString(), shown.contains("Plank week"));
    }

    /** Halfway through the fade range, the top bar is half opaque and shows the community's name. */
    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void theTopBarFadesInAsTheHeaderScrollsAway() throws Exception {
        // The 320dp-high screen leaves the list room to scroll.
        JsonObject post = VeeuTestSupport.videoPost("Squat day", "http://127.0.0.1:1/none.mp4");
        Activity activity = openCenter("tok-fade", post, "c-18", "Cyclists", 7);

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The view at adapter position 1 is taken as the header.
        View header = list.getLayoutManager().findViewByPosition(1);
        // Scrolls by the header's top plus 53 + 12 = 65 dp in pixels, the point this test treats
        // as halfway through the fade.
        list.scrollBy(0, (int) header.getY() + DensityUtil.dp2px(53 + 12));
        float alpha = activity.findViewById(R.id.rl_top_bar).getAlpha();
        // Accepts a band around half opacity, strictly between 0.4 and 0.6, rather than exactly
        // 0.5.
        assertTrue(String.valueOf(alpha), alpha > 0.4f && alpha < 0.6f);
        // The community's name passed to openCommunityCenter shows in the top bar.
        assertTrue(texts(activity.findViewById(R.id.rl_top_bar)).contains("Cyclists"));
    }
}
