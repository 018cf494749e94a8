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

    /** Opened by its page link, the center shows the community's header and its posts. */
    @Test
    @Config(qualifiers = "w360dp-h3000dp")
    public void showsTheCommunityAndItsPosts() throws Exception {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-community");
        VeeuEndpoints.addUser("tok-community");
        JsonObject post = VeeuTestSupport.videoPost("Plank week", "http://127.0.0.1:1/none.mp4");
        post.addProperty("publisher_name", "Bo");
        VeeuEndpoints.addPost(post);

        Application app = RuntimeEnvironment.getApplication();
        VeeuIntentMaker.openCommunityCenter("c-17", "Runners", null, 42);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(VeeuCommunityCenterActivity.class.getName(), info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(VeeuCommunityCenterActivity.class, intent).setup().get();
        View root = activity.findViewById(android.R.id.content);
        waitFor(() -> texts(root).contains("Plank week"));

        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("Runners"));
        assertTrue(shown.toString(), shown.contains("42 followers"));
        assertTrue(shown.toString(), shown.contains("Plank week"));
    }

    /** Halfway through the fade range, the top bar is half opaque and shows the community's name. */
    @Test
    @Config(qualifiers = "w360dp-h320dp")
    public void theTopBarFadesInAsTheHeaderScrollsAway() throws Exception {
        TokenProvider.holdToken(RuntimeEnvironment.getApplication(), "tok-fade");
        VeeuEndpoints.addUser("tok-fade");
        VeeuEndpoints.addPost(VeeuTestSupport.videoPost("Squat day", "http://127.0.0.1:1/none.mp4"));
        VeeuIntentMaker.openCommunityCenter("c-18", "Cyclists", null, 7);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(VeeuCommunityCenterActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.findViewById(android.R.id.content)).contains("Squat day"));

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        View header = list.getLayoutManager().findViewByPosition(1);
        list.scrollBy(0, (int) header.getY() + DensityUtil.dp2px(53 + 12));
        float alpha = activity.findViewById(R.id.rl_top_bar).getAlpha();
        assertTrue(String.valueOf(alpha), alpha > 0.4f && alpha < 0.6f);
        assertTrue(texts(activity.findViewById(R.id.rl_top_bar)).contains("Cyclists"));
    }
}
