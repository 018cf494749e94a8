/*
 * Captures a view as a bitmap and writes it in the background to a temporary image file, then
 * hands the file path to a callback. The two shareView overloads fill in defaults and pass them on
 * to saveViewBitmap: a density-scaled 600 by 315 target size and the WEBP format. saveViewBitmap
 * can show a loading indicator around the save. The path callback runs only when the save task
 * reports success.
 */
package com.calvidor.workouts.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.daltedex.business.bbase;
import com.calvidor.workouts.refactoring.callback.Callbacks;
import com.calvidor.workouts.refactoring.presentation.helper.ImageSaveTask;
import com.calvidor.workouts.utils.BitmapUtils;
import com.calvidor.workouts.utils.ImagePaths;
import com.calvidor.workouts.utils.ScreenUtils;

/**
 * 将View生成图片并保存到本地的公用部分
 */
public abstract class ViewBitmapActivity extends SMBaseActivity {
    private static final String TAG = "ViewBitmapActivity";

    /**
     * 根据设定的大小生成bitmap，并保存到本地
     *
     * @param doc      生成bitmap的目标view
     * @param callback 生成后的图片地址
     */
    protected void shareView(final View doc, boolean showLoading, final Callbacks.OneArgCallback<String> callback) {
        shareView(doc, getShareSize(), showLoading, callback);
    }

    protected Point getShareSize() {
        // Both sides are scaled by screen density and then truncated by the int cast. For example,
        // a density of 2.0 gives 1200 by 630 pixels.
        return new Point((int) (ScreenUtils.getDensity(this) * 600), (int) (ScreenUtils.getDensity(this) * 315));
    }

    protected void shareView(final View doc, Point shareSize, boolean showLoading, final Callbacks.OneArgCallback<String> callback) {
        saveViewBitmap(doc, shareSize, Bitmap.CompressFormat.WEBP, showLoading, callback);
    }

    protected void saveViewBitmap(final View doc, Point shareSize, Bitmap.CompressFormat format, boolean showLoading, final Callbacks.OneArgCallback<String> callback) {
        if (showLoading)
            showLoading(false);

        Bitmap bitmap = BitmapUtils.getViewBitmap(doc);
        if (bitmap != null) {

            // The file name depends only on the format's enum name in lower case. For example,
            // WEBP gives "generate.webp".
            String savePath = ImagePaths.getTempImagePath(bbase.app(), "generate." + format.name().toLowerCase());
            ImageSaveTask.SaveOptions saveOptions = new ImageSaveTask.SaveOptions(savePath);
            saveOptions.setFormat(format);
            saveOptions.setTargetSize(shareSize);
            new ImageSaveTask(bitmap, saveOptions, new Callbacks.OneArgCallback<Boolean>() {
                @Override
                public void accept(Boolean result) {
                    // The indicator is hidden only when it was shown at the start of this call.
                    if (showLoading)
                        hideLoading();
                    bbase.log(TAG, "call: BitmapWriteFileAsyncTask: " + result + "," + savePath);
                    // On a failed save the path callback is never called, so the caller receives
                    // nothing.
                    if (result) {
                        callback.accept(savePath);
                    }
                }
            }).execute();
        } else {
            // No bitmap means no save task is started and the callback is not called.
            bbase.logw(TAG, "getViewBitmap is null: ");
            hideLoading();
        }
    }


}
