/*
 * Records which items the user has praised, as one praise_news row per ctid with the time of the
 * praise. The check runs on the calling thread and reads through the shared PraiseDatabaseHelper.
 * Adding and removing are handed to BackgroundExecutor with the IO thread type, so this class does
 * not order a check against a write that was just queued.
 */
package com.daltedex.veeu.praise;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import com.daltedex.veeu.util.BackgroundExecutor;

public class PraiseNewsDao {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PraiseNewsDao instance;

    public static PraiseNewsDao getInstance() {
        if (instance == null) {
            synchronized (PraiseNewsDao.class) {
                if (instance == null) {
                    instance = new PraiseNewsDao();
                }
            }
        }
        return instance;
    }

    private PraiseNewsDao() {
    }

    /**
     * Any exception, including a failure to open the database, is caught and reported as not
     * praised.
     */
    public boolean isPraised(String ctid) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean ret = false;
        try {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("praise_news");
            db = PraiseDatabaseHelper.getInstance().getReadableDatabase();
            cursor =
                    builder.query(db, new String[]{"ctid", "time"}, "ctid=?", new String[]{ctid}, null, null, null);
            // ctid is the primary key, so the count is 0 or 1.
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

    public void removePraise(final String ctid) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deletePraiseRecord(ctid,null);
            }
        }, BackgroundExecutor.ThreadType.IO);

    }

    /**
     * Deleting a ctid that has no row is not an error; nothing is removed.
     */
    private static void deletePraiseRecord(final String ctid,Cursor cursor){
        try {
            SQLiteDatabase db;
            db = PraiseDatabaseHelper.getInstance().getWritableDatabase();
            db.delete("praise_news", "ctid=?", new String[]{ctid});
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

    public void addPraise(final String ctid, final long time) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                insertPraiseRecord(ctid,time,null);
            }
        }, BackgroundExecutor.ThreadType.IO);
    }

    private static void insertPraiseRecord(String ctid,long time,Cursor cursor){

        try {
            SQLiteDatabase db = null;
            db = PraiseDatabaseHelper.getInstance().getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("ctid", ctid);
            values.put("time", time);
            // replace performs INSERT OR REPLACE, so praising the same ctid again overwrites the
            // earlier row and its time instead of failing on the primary key.
            db.replace("praise_news", null, values);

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
}
