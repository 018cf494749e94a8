/*
 * Owns the SDK's local SQLite file "newsfun_sdk.db" at schema version 1, which holds the
 * praise_news and rate_video tables read and written by PraiseNewsDao and RateVideoDao. One shared
 * helper is created on the first getInstance call from VeeuSdk.getContext(), so that context must
 * be available before any DAO touches the database. Both tables are created together through
 * buildCreateTableSql when the file is first created.
 */
package com.daltedex.veeu.praise;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltedex.veeu.VeeuSdk;
import com.daltedex.veeu.util.Logger;

import java.security.InvalidParameterException;

public class PraiseDatabaseHelper extends SQLiteOpenHelper {
    private static PraiseDatabaseHelper instance = null;

    protected PraiseDatabaseHelper(Context context) {
        super(context, "newsfun_sdk.db", null, 1);
        Logger.debug("oversea","create datebase helper");
    }

    /**
     * Synchronizing on the class keeps two threads from building two helpers for the same file.
     */
    public synchronized static PraiseDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new PraiseDatabaseHelper(VeeuSdk.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file does not exist yet, the first
        // time a readable or writable database is requested.
        Logger.debug("oversea", "calllog DBversion onCreate startWithUid");
        createPraiseNewsTable(db);
        createRateVideoTable(db);
    }

    private void createRateVideoTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("rate_video"
                , new String[]{"ctid", "TEXT PRIMARY KEY", "time", "LONG","rating","INTEGER"}));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("oversea", "calllog DBversion onUpgrade startWithUid");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only praise_news is dropped; rate_video keeps its rows because the IF NOT EXISTS form
        // used in onCreate skips a table that is already there.
        db.execSQL("DROP TABLE IF EXISTS praise_news");
        onCreate(db);
    }

    private void createPraiseNewsTable(SQLiteDatabase db) {
        db.execSQL(buildCreateTableSql("praise_news"
                , new String[]{"ctid", "TEXT PRIMARY KEY", "time", "LONG"}));
    }

    // cols holds alternating column names and column types
    private static String buildCreateTableSql(String tableName, String[] cols) {
        // Rejects an empty table name, and a name/type list that is empty or has an odd length,
        // because the loop reads cols[i + 1].
        if (tableName == null || tableName.length() == 0
                || cols == null || cols.length == 0 || (cols.length % 2) != 0) {
            throw new InvalidParameterException();
        }
        StringBuilder str = new StringBuilder();
        str.append("CREATE TABLE IF NOT EXISTS ");
        str.append(tableName);
        str.append(" (");

        for (int i = 0; i < cols.length; i += 2) {
            str.append(cols[i]);
            str.append(" ");
            str.append(cols[i + 1]);
            // Example: {"ctid","TEXT PRIMARY KEY","time","LONG"} for praise_news gives "CREATE
            // TABLE IF NOT EXISTS praise_news (ctid TEXT PRIMARY KEY,time LONG);". The comma is
            // left off after the last pair, where i equals cols.length - 2.
            if (i < cols.length - 2) {
                str.append(",");
            }
        }
        str.append(");");
        Logger.debug("execute sql", str.toString());
        return str.toString();
    }
}
