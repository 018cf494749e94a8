/*
 * Reads a bundled asset into one string and turns any read failure into a logged null.
 */
package com.daltedex.veeu.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /** The whole asset as UTF-8 text, or null when it can't be read. */
    public static String readFileAsString(Context context, String assetName) {
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, so the loop stops there.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // Decoding runs only after every byte is read, so a multi-byte character split
                // across two 4096-byte reads stays whole.
                return new String(out.toByteArray(), "UTF-8");
            } finally {
                // Closes the stream even when reading or decoding throws.
                in.close();
            }
        } catch (IOException e) {
            // This line reaches logcat only while Logger.enabled is set.
            Logger.e("FileUtils", "can't read asset %s: %s", assetName, e);
            return null;
        }
    }
}
