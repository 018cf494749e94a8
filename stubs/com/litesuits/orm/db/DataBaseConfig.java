// Stand-in for the litesuits ORM's DataBaseConfig: where the database lives and its version.
package com.litesuits.orm.db;

import android.content.Context;

import com.litesuits.orm.db.assit.SQLiteHelper;

public class DataBaseConfig {
    public Context context;
    public String dbName;
    public int dbVersion = 1;
    public SQLiteHelper.OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context, String dbName) {
        this.context = context.getApplicationContext();
        this.dbName = dbName;
    }
}
