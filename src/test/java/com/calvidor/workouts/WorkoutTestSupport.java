package com.calvidor.workouts;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvidor.workouts.activity.MainActivity;
import com.calvidor.workouts.activity.WelcomeActivity;
import com.calvidor.workouts.activity.WorkoutPlayActivity;
import com.calvidor.workouts.activity.WorkoutPreviewActivity;
import com.calvidor.workouts.engine.SMDataHelper;
import com.daltedex.business.utils.SharePreUtils;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

/**
 * The host's part and the steps shared by the workout tests (player, 28-day plan, done screen): each test class runs
 * in a process of its own, as the app keeps singletons such as its speech engine.
 */
@Config(qualifiers = "w400dp-h3000dp")
public abstract class WorkoutTestSupport {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("workouts.server", LocalServer.start().baseUrl());
    }

    /** The host's part: media the players can open, a speech engine with the language, no animation time. */
    @Before
    public void host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        ValueAnimator.setDurationScale(0);
        SharePreUtils.getInstance().putBoolean("NEED_SHOW_GUIDE", false);
    }

    static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The next screen of this type that the activity started (others, such as badges or a permission request, are
     * passed). A screen started after work off the main thread is waited for, up to 5 s.
     */
    static Intent started(Activity from, Class<?> type) {
        for (int i = 0; i < 200; i++) {
            Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                LockSupport.parkNanos(25_000_000);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            } else if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " was never started");
    }

    static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().visible().get();
    }

    /** The view with this id inside the smallest group that shows the text. */
    static View find(View view, int id, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        View target = view.findViewById(id);
        return target != null && shows(view, text) ? target : null;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void tap(Activity activity, int id, String text) {
        find(activity.getWindow().getDecorView(), id, text).performClick();
        idle(300);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the launcher (guide done) to the Workout tab; the speech engine the app starts reports ready. */
    static MainActivity home() {
        MainActivity main = open(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), MainActivity.class);
        Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return main;
    }

    static String programName(String id) {
        return SMDataHelper.getSMName(id, SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
    }

    static WorkoutPlayActivity go(WorkoutPreviewActivity preview) {
        preview.findViewById(R.id.btn_go).performClick();
        return open(preview, WorkoutPlayActivity.class);
    }
}
