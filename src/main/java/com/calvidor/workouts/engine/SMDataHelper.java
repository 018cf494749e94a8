/*
 * Keeps one lazily created instance that holds the workout program list and six challenge lists
 * parsed from JSON assets, and owns the shared LiteOrm database handle. The private constructor
 * parses workout.json and opens the database; each challenge list is parsed on the first call to
 * its getter and then kept in its field. The static lookups join a prefix chosen by SM_NAME_TYPE
 * to a caller's name and resolve the result through IDHelper into a string, a drawable or a
 * drawable id. onUpdate serves as LiteOrm's upgrade listener and drops every user table when the
 * stored schema version is below 5.
 */
package com.calvidor.workouts.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonTools;
import com.daltedex.business.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.calvidor.workouts.CApplication;
import com.calvidor.workouts.model.ChallengeModel;
import com.calvidor.workouts.model.ProgrameModel;
import com.calvidor.workouts.utils.IDHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Program Helper Class
 */
public class SMDataHelper implements SQLiteHelper.OnUpdateListener {
    /**
     * Resource-name prefixes joined to a caller's name, e.g. PROGRAME_NAME with "abs" looks up the
     * string resource "programe_name_abs".
     */
    public static final String PREFIX_PROGRAME_NAME = "programe_name_";
    public static final String PREFIX_PROGRAME_GUIDE_NAME = "programe_guide_name_";
    public static final String PREFIX_PROGRAME_DESC = "programe_desc_";
    public static final String PREFIX_ACTION_NAME = "action_name_";
    public static final String PREFIX_ACTION_DESC = "action_desc_";
    public static final String PREFIX_ACTION_VIDEO = "action_video_";
    public static final String PREFIX_ACHIEVEMENT_NAME = "achievements_";

    /**
     * Drawable-name prefixes, used by getSMDrawable and getSMDrawableId in the same way as the
     * string prefixes above.
     */
    public static final String PREFIX_PROGRAM_DRAWABLE = "programe_bgimg_";
    public static final String PREFIX_ACTION_DRAWABLE = "action_bgimg_";

    public static final String PREFIX_PROGRAM_GUIDE_DRAWABLE = "programe_guide_img_";
    public static final String PREFIX_PROGRAM_GUIDE_BG_DRAWABLE = "programe_guide_bg_";
    public static final String PREFIX_PROGRAM_SHARE_DRAWABLE = "share_";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile SMDataHelper instance;
    /**
     * Each list stays null until its init method runs; if parsing yields null the field stays null
     * and the getter parses again on the next call.
     */
    private ArrayList<ProgrameModel> programeDatas;
    private ArrayList<ChallengeModel> challengeFullbodyDatas;
    private ArrayList<ChallengeModel> challengeChestDatas;
    private ArrayList<ChallengeModel> challengeAbsDatas;
    private ArrayList<ChallengeModel> challengeArmsDatas;
    private ArrayList<ChallengeModel> challengeBackDatas;
    private ArrayList<ChallengeModel> challengeLegsDatas;

    /**
     * Passed to LiteOrm as the schema version; a stored version below 5 makes onUpdate drop all
     * tables, while any other older version keeps them.
     */
    public static final int DB_VERSION = 10;
    public static final String DBNAME = "7min.db";
    /**
     * Static, so the database handle is created once per process and shared; initDB only builds it
     * while it is null.
     */
    static LiteOrm liteOrm;

    private SMDataHelper() {
        initDatas();
        initDB();
    }

    /**
     * Get Instance
     */
    public static SMDataHelper getInstance() {
        // First check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each building an instance.
        if (null == instance) {
            synchronized (SMDataHelper.class) {
                if (null == instance) {
                    instance = new SMDataHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Computed once when the class loads, from the external storage directory plus the app folder
     * name.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory() + "";
    public static final String APP_SD_DIR_NAME = "SevenMinutes";
    public static final String APP_SD_PATH = SD_PATH + "/" + APP_SD_DIR_NAME;
    public static final String DB_ALL_PATH = APP_SD_PATH + "/" + DBNAME;

    private void initDB() {
        if (liteOrm == null) {
            // Opens the database by name only (DBNAME), using the application context from bbase.
            DataBaseConfig config = new DataBaseConfig(bbase.app(), DBNAME);
            config.dbVersion = DB_VERSION;
            // Registers this object so LiteOrm calls onUpdate when the stored version is older
            // than DB_VERSION.
            config.onUpdateListener = this;
            liteOrm = LiteOrm.newSingleInstance(config);
        }
        // Debug output is turned off on every call, including when the handle already existed.
        liteOrm.setDebugged(false);
    }

    @Override
    public void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion) {
        bbase.loge("onUpdateListener1->" + oldVersion);
        bbase.loge("onUpdateListener2->" + newVersion);

        // databases older than version 5 have their tables dropped and recreated
        if (oldVersion < 5) {
            try {
                List<String> tables = new ArrayList<String>();
                // Lists user tables only, leaving out SQLite's internal tables and Android's
                // locale table.
                Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
                        + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null);
                // The cursor is closed in finally before any table is dropped, so the schema is
                // not changed while a query on sqlite_master is still open.
                try {
                    while (cursor.moveToNext()) {
                        tables.add(cursor.getString(0));
                    }
                } finally {
                    cursor.close();
                }
                for (String table : tables) {
                    // Names are double-quoted so table names with unusual characters still form
                    // valid SQL.
                    db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
                }
            } catch (Exception e) {
                // A failure is printed and ignored; the upgrade goes on with whatever tables were
                // not dropped. Example: oldVersion 4 drops every table, oldVersion 7 drops none.
                e.printStackTrace();
            }
        }
    }

    public LiteOrm getDb() {
        // Rebuilds the handle if it is null, so callers never need to call initDB themselves.
        if (liteOrm == null)
            initDB();
        return liteOrm;
    }

    public ArrayList<ProgrameModel> getProgrameDatas() {
        if (programeDatas == null) {
            initDatas();
        }
        return programeDatas;
    }

    public ArrayList<ChallengeModel> getChallengeFullbodyDatas() {
        if (challengeFullbodyDatas == null) {
            initChallengeFullbodyDatas();
        }
        return challengeFullbodyDatas;
    }

    public ArrayList<ChallengeModel> getChallengeChestDatas() {
        if (challengeChestDatas == null) {
            initChallengeChestDatas();
        }
        return challengeChestDatas;
    }

    public ArrayList<ChallengeModel> getChallengeAbsDatas() {
        if (challengeAbsDatas == null) {
            initChallengeAbsDatas();
        }
        return challengeAbsDatas;
    }

    public ArrayList<ChallengeModel> getChallengeArmsDatas() {
        if (challengeArmsDatas == null) {
            initChallengeArmsDatas();
        }
        return challengeArmsDatas;
    }

    public ArrayList<ChallengeModel> getChallengeBackDatas() {
        if (challengeBackDatas == null) {
            initChallengeBackDatas();
        }
        return challengeBackDatas;
    }

    public ArrayList<ChallengeModel> getChallengeLegsDatas() {
        if (challengeLegsDatas == null) {
            initChallengeLegsDatas();
        }
        return challengeLegsDatas;
    }

    /**
     * Loads the program list from workout.json
     */
    public void initDatas() {
        // Reads the asset as text and parses it as a list; the TypeToken supplies the generic
        // List<ProgrameModel> type that Gson cannot see from the field alone.
        String zfile = "workout.json";
        String jsonStr = Utils.getFromAssets(zfile);

        // Public, so a later call re-parses the asset and replaces the cached list.
        programeDatas = JsonTools.gson.fromJson(jsonStr, new TypeToken<List<ProgrameModel>>(){}.getType());

    }

    /**
     * The six challenge loaders follow the same pattern as initDatas, each with its own asset file
     * and field.
     */
    public void initChallengeFullbodyDatas() {
        String zfile = "challenge_fullbody.json";
        String jsonStr = Utils.getFromAssets(zfile);

        challengeFullbodyDatas = JsonTools.gson.fromJson(jsonStr, new TypeToken<List<ChallengeModel>>(){}.getType());
    }

    public void initChallengeChestDatas() {
        String zfile = "challenge_chest.json";
        String jsonStr = Utils.getFromAssets(zfile);

        challengeChestDatas = JsonTools.gson.fromJson(jsonStr, new TypeToken<List<ChallengeModel>>(){}.getType());
    }

    public void initChallengeAbsDatas() {
        String zfile = "challenge_abs.json";
        String jsonStr = Utils.getFromAssets(zfile);

        challengeAbsDatas = JsonTools.gson.fromJson(jsonStr, new TypeToken<List<ChallengeModel>>(){}.getType());
    }

    public void initChallengeArmsDatas() {
        String zfile = "challenge_arms.json";
        String jsonStr = Utils.getFromAssets(zfile);

        challengeArmsDatas = JsonTools.gson.fromJson(jsonStr, new TypeToken<List<ChallengeModel>>(){}.getType());
    }

    public void initChallengeBackDatas() {
        String zfile = "challenge_back.json";
        String jsonStr = Utils.getFromAssets(zfile);

        challengeBackDatas = JsonTools.gson.fromJson(jsonStr, new TypeToken<List<ChallengeModel>>(){}.getType());
    }

    public void initChallengeLegsDatas() {
        String zfile = "challenge_legs.json";
        String jsonStr = Utils.getFromAssets(zfile);

        challengeLegsDatas = JsonTools.gson.fromJson(jsonStr, new TypeToken<List<ChallengeModel>>(){}.getType());
    }

    public static String getSMName(String name, SM_NAME_TYPE type) {
        String text = "";
        try {
            Context context = CApplication.getCurrentContext();
            // Any failure in finding the context, the resource id or the string is printed and
            // turns into the empty string returned below.
            text = context.getString(getSMNameStringResId(name, type));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return text;
    }

    public static int getSMNameStringResId(String name, SM_NAME_TYPE type) {
        String prefix = "";
        // Types with no case here, such as the drawable types, leave the prefix empty so the name
        // is looked up unchanged. Example: ACTION_DESC with "pushup" resolves
        // "action_desc_pushup".
        switch (type) {
            case PROGRAME_NAME:
                prefix = PREFIX_PROGRAME_NAME;
                break;
            case PROGRAME_GUIDE_NAME:
                prefix = PREFIX_PROGRAME_GUIDE_NAME;
                break;
            case PROGRAME_DESC:
                prefix = PREFIX_PROGRAME_DESC;
                break;
            case ACTION_NAME:
                prefix = PREFIX_ACTION_NAME;
                break;
            case ACTION_DESC:
                prefix = PREFIX_ACTION_DESC;
                break;
            case ACHIEVEMENTNAME:
                prefix = PREFIX_ACHIEVEMENT_NAME;
                break;
        }
        return IDHelper.getString(CApplication.getCurrentContext(), prefix + name);
    }

    public static String getActionVideoName(String videoId) {
        // Example: video id "12" gives "action_video_12".
        return PREFIX_ACTION_VIDEO + videoId;
    }

    public static Drawable getSMDrawable(String name, SM_NAME_TYPE type) {
        String prefix = "";
        // ACHIEVEMENTDRAWABLE and the string-only types use no prefix, so the name must already be
        // the full drawable name.
        switch (type) {
            case PROGRAME_DRAWABLE:
                prefix = PREFIX_PROGRAM_DRAWABLE;
                break;
            case ACTION_DRAWABLE:
                prefix = PREFIX_ACTION_DRAWABLE;
                break;
            case ACHIEVEMENTDRAWABLE:
                prefix = "";
                break;
            case PROGRAM_GUIDE_DRAWABLE:
                prefix = PREFIX_PROGRAM_GUIDE_DRAWABLE;
                break;
            case PROGRAM_SHARE_DRAWABLE:
                prefix = PREFIX_PROGRAM_SHARE_DRAWABLE;
                break;
            case PROGRAM_GUIDE_BG_DRAWABLE:
                prefix = PREFIX_PROGRAM_GUIDE_BG_DRAWABLE;
                break;
        }
        // Resolves the name to an id and then loads the drawable; a failure at either step is
        // printed and null is returned.
        try {
            int resId = IDHelper.getDrawable(bbase.app(),
                    prefix + name);
            return ContextCompat.getDrawable(bbase.app(), resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getSMDrawableId(String name, SM_NAME_TYPE type) {
        String prefix = "";
        // Same mapping as getSMDrawable and must be kept in step with it, but there is no catch
        // here, so an exception from IDHelper reaches the caller.
        switch (type) {
            case PROGRAME_DRAWABLE:
                prefix = PREFIX_PROGRAM_DRAWABLE;
                break;
            case ACTION_DRAWABLE:
                prefix = PREFIX_ACTION_DRAWABLE;
                break;
            case ACHIEVEMENTDRAWABLE:
                prefix = "";
                break;
            case PROGRAM_GUIDE_DRAWABLE:
                prefix = PREFIX_PROGRAM_GUIDE_DRAWABLE;
                break;
            case PROGRAM_SHARE_DRAWABLE:
                prefix = PREFIX_PROGRAM_SHARE_DRAWABLE;
                break;
            case PROGRAM_GUIDE_BG_DRAWABLE:
                prefix = PREFIX_PROGRAM_GUIDE_BG_DRAWABLE;
                break;
        }
        int resId = IDHelper.getDrawable(bbase.app(),
                prefix + name);
        return resId;
    }

    /**
     * Shared by the string and drawable lookups; each lookup method maps only its own subset of
     * these values.
     */
    public enum SM_NAME_TYPE {
        PROGRAME_NAME, PROGRAME_GUIDE_NAME, PROGRAME_DESC, ACTION_NAME, ACTION_DESC, PROGRAME_DRAWABLE, ACTION_DRAWABLE,
        ACHIEVEMENTDRAWABLE, ACHIEVEMENTNAME, PROGRAM_GUIDE_DRAWABLE,PROGRAM_GUIDE_BG_DRAWABLE, PROGRAM_SHARE_DRAWABLE
    }


}
