/*
 * Writes a Bitmap to a file on a background thread and passes success or failure to a callback on
 * the main thread. The task holds the bitmap only weakly. It can scale the bitmap to a target size
 * first and, by default, recycles the source after use. SaveOptions carries the path, format,
 * quality, recycle flag and target size. The string arguments given to execute are not read.
 */
package com.calvidor.workouts.refactoring.presentation.helper;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calvidor.workouts.refactoring.callback.Callbacks.OneArgCallback;
import com.calvidor.workouts.utils.BitmapUtils;
import com.calvidor.workouts.utils.ImageSaver;

import java.lang.ref.WeakReference;

public class ImageSaveTask extends AsyncTask<String, Void, Boolean> {

    OneArgCallback<Boolean> callback;
    /**
     * Weak, so the task does not keep a large bitmap alive; if the bitmap is collected before the
     * background step runs, the save returns false.
     */
    WeakReference<Bitmap> bitmapRef;
    private SaveOptions options;

    public ImageSaveTask(Bitmap bitmap, SaveOptions options, OneArgCallback<Boolean> callback) {
        bitmapRef = new WeakReference<>(bitmap);
        this.options = options;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return saveImage(params);
    }

    protected Boolean saveImage(String... params) {
        // A null or empty path, or a bitmap that is already gone, returns false without writing
        // anything.
        if (TextUtils.isEmpty(options.getPath()) || bitmapRef.get() == null) {
            return false;
        }
        boolean result;
        boolean needRes = options.getTargetSize() != null;
        if (needRes) {
            Bitmap scaledBmp = BitmapUtils.resize(bitmapRef.get(), options.getTargetSize().x, options.getTargetSize().y);
            // Only the scaled copy is written, so the source can be recycled before the save; the
            // scaled copy itself is recycled once the write returns.
            if (options.isRecycle() && !bitmapRef.get().isRecycled()) {
                bitmapRef.get().recycle();
            }
            result = ImageSaver.saveBitmap(options.getPath(), scaledBmp, options.getFormat(), options.getQuality());
            scaledBmp.recycle();
        } else {
            result = ImageSaver.saveBitmap(options.getPath(), bitmapRef.get(), options.getFormat(), options.getQuality());
            // Here the source bitmap itself is written, so it can be recycled only after the save.
            if (options.isRecycle() && !bitmapRef.get().isRecycled()) {
                bitmapRef.get().recycle();
            }
        }
        // Clearing the reference stops the finished task from pointing at the bitmap.
        bitmapRef.clear();
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }

    protected void deliverResult(Boolean result) {
        // Runs on the main thread after doInBackground, so the callback receives false for a
        // missing path or bitmap as well as for a failed write.
        super.onPostExecute(result);
        callback.accept(result);
    }

    public static class SaveOptions {

        /**
         * Defaults are WEBP at quality 100, with the source recycled and no resizing. Quality has
         * no setter, so it stays 100.
         */
        Bitmap.CompressFormat format;
        int quality;
        String path;
        boolean recycle = true;
        Point targetSize;

        public SaveOptions(String path) {
            this.path = path;
            this.format = Bitmap.CompressFormat.WEBP;
            quality = 100;
        }

        public String getPath() {
            return path;
        }

        public Bitmap.CompressFormat getFormat() {
            return format;
        }

        public void setFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public int getQuality() {
            return quality;
        }

        public boolean isRecycle() {
            return recycle;
        }

        public Point getTargetSize() {
            return targetSize;
        }

        public void setTargetSize(Point targetSize) {
            this.targetSize = targetSize;
        }
    }

}
