/*
 * Writes a bitmap to a file path. It creates missing parent folders, deletes any old file,
 * compresses the bitmap into a new stream and flushes it, then returns true once that flush has
 * succeeded.
 */
package com.calvidor.workouts.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    public static boolean saveBitmap(String target, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File parentDir = new File(ImagePaths.getParentDirPath(target));
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        File file = new File(target);
        if (file.exists()) {
            file.delete();
        }

        // An IOException while opening or writing leaves this false. The finally block closes the
        // stream whether or not writing succeeded.
        boolean saved = false;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(format, quality, outputStream);
            outputStream.flush();
            saved = true;
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }
}
