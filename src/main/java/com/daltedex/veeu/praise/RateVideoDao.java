/*
 * Keeps the user's rating for each video in the rate_video table, keyed by ctid, with a save time
 * and an integer rating. isRated and getRating query on the calling thread through
 * PraiseDatabaseHelper's shared instance, while saveRating queues its write on
 * BackgroundExecutor's IO thread type. Errors are printed and turned into false or 0 rather than
 * thrown.
 */
package com.daltedex.veeu.praise;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.veeu.util.BackgroundExecutor;

public class RateVideoDao {
    private static volatile RateVideoDao instance;

    public static RateVideoDao getInstance() {
        if (instance == null) {
            synchronized (RateVideoDao.class) {
                if (instance == null) {
                    instance = new RateVideoDao();
                }
            }
        }
        return instance;
    }

    private RateVideoDao() {
    }

    /**
     * A row exists only after saveRating's queued write has run; the rating value itself is not
     * checked here.
     */
    public boolean isRated(String docId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean ret = false;
        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("rate_video");
            db = PraiseDatabaseHelper.getInstance().getReadableDatabase();
            cursor =
                    builder.query(db, new String[]{"ctid", "time"}, "ctid=?", new String[]{docId}, null, null, null);
            if (cursor.getCount() != 0) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public int getRating(String docId) {
        SQLiteDatabase db;
        Cursor cursor = null;
        // 0 also comes back when there is no row or the query fails, so isRated is the way to tell
        // a video that was never rated from a stored 0.
        int ret = 0;
        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("rate_video");
            db = PraiseDatabaseHelper.getInstance().getReadableDatabase();
            cursor =
                    builder.query(db, null, "ctid=?", new String[]{docId}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The loop keeps the last row's rating, but ctid is the primary key, so at most
                // one row matches.
                do {
                    ret = cursor.getInt(cursor.getColumnIndexOrThrow("rating"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * docId, time and rating are final so the Runnable can capture them.
     */
    public void saveRating(final String docId, final long time, final int rating) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    SQLiteDatabase db;
                    db = PraiseDatabaseHelper.getInstance().getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("ctid", docId);
                    values.put("time", time);
                    values.put("rating", rating);
                    // replace overwrites any earlier rating for the same docId, so only the latest
                    // save is kept.
                    db.replace("rate_video", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (cursor != null) {
                            cursor.close();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, BackgroundExecutor.ThreadType.IO);

    }
}
