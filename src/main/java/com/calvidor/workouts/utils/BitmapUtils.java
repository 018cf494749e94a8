/*
 * Static helpers that snapshot a view into a bitmap, scale a bitmap with filtering, and send text
 * to the system share chooser, started from bbase.app().
 */
package com.calvidor.workouts.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daltedex.business.bbase;

public class BitmapUtils {

    /**
     * Draws the laid-out view into a new bitmap of its size.
     */
    public static Bitmap getViewBitmap(View view) {
        // Both sizes are at least 1, because createBitmap rejects zero sizes, so a view that is
        // not laid out yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Opens the system share chooser with the text.
     */
    public static void shareText(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        // The new-task flag is required when the context that starts the chooser is not an
        // activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bbase.app().startActivity(chooser);
    }
}
