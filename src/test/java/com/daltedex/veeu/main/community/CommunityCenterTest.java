package com.daltedex.veeu.main.community;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.daltedex.veeu.VeeuTestSupport;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.veeu.base.VeeuIntentMaker;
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
}
