/*
 * Scans the device media store for MP4 videos from 3 seconds to 20 minutes long and hands the
 * usable ones to a single registered callback. reloadVideos runs queryVideos on a pooled
 * background thread. queryVideos builds VideoItem objects, looks up each video's thumbnail row and
 * records malformed entries in analytics. It then posts the list with message code 517 to a
 * handler on the main looper. The handler passes that list to whatever VideoQueryCallback is set
 * when the message is handled, and a query that throws a RuntimeException still delivers an empty
 * list.
 */
package com.daltedex.veeu.bussiness.upload;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.prefs.FeedsPrefs;
import com.daltedex.veeu.util.EventTracker;
import com.daltedex.veeu.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaStoreManager {
    private static final MediaStoreManager INSTANCE = new MediaStoreManager();

    /**
     * Bounds for the duration filter, in milliseconds: 3000 is 3 seconds and 20 * 60 * 1000 =
     * 1,200,000 is 20 minutes, and the query includes both ends.
     */
    private final int minDuration = 3000;
    private final int maxDuration = 20 * 60 * 1000;

    /**
     * With a cached pool, overlapping reloadVideos calls run in parallel and each posts its own
     * result to the handler.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private Handler handler;
    /**
     * Only one listener is kept: a later setListener replaces the earlier one, and null stops
     * delivery.
     */
    private VideoQueryCallback listener;

    public static MediaStoreManager getInstance() {
        return INSTANCE;
    }

    private MediaStoreManager() {
        // The handler is bound to the main looper, so the callback runs on the UI thread whichever
        // worker produced the list.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 517:
                        Logger.info("MediaStoreManager", "===============end query===============");
                        if(listener != null){
                            // The listener is read when the message is handled, so one cleared
                            // before that point receives nothing.
                            listener.onEndQueryListener((List)msg.obj);
                        }
                        break;
                }
            }
        };
    }

    public void setListener(VideoQueryCallback listener) {
        this.listener = listener;
    }

    public void reloadVideos() {
        Logger.debug("MediaStoreManager", "notifyChange");
        // Only RuntimeException is caught; it becomes an empty result so a screen waiting on the
        // callback still leaves its loading state.
        executor.submit(() -> {
            try {
                this.queryVideos();
            } catch (RuntimeException e) {
                Logger.warn("MediaStoreManager", "query videos failed: " + e);
                Message msg = Message.obtain();
                msg.what = 517;
                msg.obj = new ArrayList<>();
                handler.sendMessage(msg);
            }
        });
    }

    private void queryVideos() {
        String[] projection = new String[] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_MODIFIED
        };
        // The three placeholders are filled in order from arg: the MIME type, then the inclusive
        // lower and upper duration bounds.
        String selection = MediaStore.Video.Media.MIME_TYPE + "=? and " +
                MediaStore.Video.Media.DURATION + ">=? and " +
                MediaStore.Video.Media.DURATION + "<=?";
        String[] arg = new String[] { "video/mp4", String.valueOf(minDuration), String.valueOf(maxDuration) };
        // Newest modified first, and that order carries straight into the list the callback
        // receives.
        String orderClause = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
        Cursor cursor = VeeuSdk.getContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, arg, orderClause);

        if (cursor != null) {
            Logger.debug("MediaStoreManager", "===============start query===============");
            List list = new ArrayList<>();
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

                // Media rows can outlive their files, so such rows are dropped before any
                // thumbnail query is spent on them.
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                // A negative size in the index falls back to the file length read from disk.
                if(size < 0){
                    Logger.warn("MediaStoreManager","this video size < 0 ;" + path);
                    size = new File(path).length();
                }

                String thumbProjection[] = {
                        MediaStore.Video.Thumbnails._ID,
                        MediaStore.Video.Thumbnails.HEIGHT,
                        MediaStore.Video.Thumbnails.WIDTH,
                        MediaStore.Video.Thumbnails.DATA
                };
                String thumbSelection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";

                // One thumbnail query per video, matched on the video's _ID; only the first
                // returned row is used.
                Cursor thumbCursor = VeeuSdk.getContext().getContentResolver().query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        thumbProjection, thumbSelection, new String[]{id + ""}, null);
                // Starts as an empty thumbnail so a video without a thumbnail row still carries a
                // non-null thumb into VideoItem.
                VideoThumbnail thumb = new VideoThumbnail();
                if (thumbCursor != null && thumbCursor.moveToFirst()) {
                    String thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    int thumbWidth = thumbCursor.getInt(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.WIDTH));
                    int thumbHeight = thumbCursor.getInt(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.HEIGHT));
                    thumb = new VideoThumbnail(thumbPath, thumbWidth, thumbHeight);
                }
                // each kind of broken media entry is reported only once, remembered in prefs
                if (width > 0 && height > 0) {
                    if(thumbCursor == null || thumbCursor.getCount() <= 0){
                        if(!FeedsPrefs.getInstance().getBooleanOrDefault("no_thumbnail", false)){
                            EventTracker.reportInvalidVideoInfo("no_thumbnail", System.currentTimeMillis());
                            FeedsPrefs.getInstance().putBoolean("no_thumbnail", true);
                        }
                    }
                    // A path that is present but points to a missing or zero-length file is
                    // reported under a different key from an absent path.
                    if(!TextUtils.isEmpty(thumb.getThumbPath())){
                        File thumbFile = new File(thumb.getThumbPath());
                        if(!thumbFile.exists() || thumbFile.length() <= 0){
                            if(!FeedsPrefs.getInstance().getBooleanOrDefault("invalid_thumbnail_file", false)){
                                EventTracker.reportInvalidVideoInfo("invalid_thumbnail_file", System.currentTimeMillis());
                                FeedsPrefs.getInstance().putBoolean("invalid_thumbnail_file", true);
                            }
                        }
                    } else if(!FeedsPrefs.getInstance().getBooleanOrDefault("invalid_thumbnail_path", false)){
                        EventTracker.reportInvalidVideoInfo("invalid_thumbnail_path", System.currentTimeMillis());
                        FeedsPrefs.getInstance().putBoolean("invalid_thumbnail_path", true);
                    }
                    VideoItem item = new VideoItem(id, path, thumb, duration, width, height, size);
                    list.add(item);
                } else if(!FeedsPrefs.getInstance().getBooleanOrDefault("invalid_width_height", false)){
                    EventTracker.reportInvalidVideoInfo("invalid_width_height", System.currentTimeMillis());
                    FeedsPrefs.getInstance().putBoolean("invalid_width_height", true);
                }
                // Closed once per row, so the loop does not leave an open cursor for each video.
                if (thumbCursor != null) {
                    thumbCursor.close();
                }
            }
            cursor.close();
            // Posted only when the main cursor was obtained; the list is empty if no row passed
            // the filters.
            Message msg = Message.obtain();
            msg.what = 517;
            msg.obj = list;
            handler.sendMessage(msg);
        }
    }
}
