package com.daltedex.veeu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

/** What the SDK's screen tests share: the local server, waiting on the main looper, and the texts a screen shows. */
public final class VeeuTestSupport {

    private VeeuTestSupport() {
    }

    /**
     * Points the SDK at the local server, and lets Retrofit see the device's VM as on a phone, so
     * that it answers on the main thread, where the screens take their answers.
     */
    public static void startServer() throws Exception {
        System.setProperty("veeu.server", LocalServer.start().baseUrl());
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Runs the main looper, its clock too, until the condition holds (answers arrive there), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The texts of the shown text views under this view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
