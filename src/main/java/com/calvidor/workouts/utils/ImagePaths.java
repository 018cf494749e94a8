/*
 * Builds file paths for cached images. The path helpers prefer the external cache directory and
 * fall back to the internal one. The static cacheDir is computed once, at class load, from the
 * bbase application context.
 */
package com.calvidor.workouts.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.io.File;

public class ImagePaths {
    public static String savedImagesDir = ".saved_images";
    public static String tmpImageDir = ".fit_tmp_image";

    private static String cacheDir;
    static {
        // This runs on first use of the class, so the bbase application context must already be
        // available by then.
        if (bbase.app().getApplicationContext().getExternalCacheDir() == null) {
            cacheDir = Environment.getDownloadCacheDirectory().getAbsolutePath();
        } else {
            cacheDir = bbase.app().getApplicationContext().getExternalCacheDir().getAbsolutePath();
        }
    }

    public static String getCacheDirPath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            return cacheDir.getAbsolutePath();
        } else {
            return context.getCacheDir().getAbsolutePath();
        }
    }

    public static String getTempImagePath(Context context, String title) {
        // With cache dir /c and title a.png the result is /c/.fit_tmp_image/a.png. The folder
        // itself is not created here.
        return String.format("%s%s%s", getCacheDirPath(context), File.separator, tmpImageDir + File.separator + title);
    }

    public static String getParentDirPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // For /a/b/x.png this gives /a/b. A path with no separator comes back unchanged, and
            // so does a null or empty one.
            int start = path.lastIndexOf(File.separator);
            if (start >= 0) {
                return path.substring(0, start);
            }
        }
        return path;
    }
}
