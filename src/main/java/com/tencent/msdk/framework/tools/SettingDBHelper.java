/*
 * Keeps string settings as key/value rows in one SQLite table. Each get or set opens a new helper
 * with MSDKEnv's application context, so MSDKEnv.getInstance().application must be set before
 * either call, and each call closes its helper when done. The key is the primary key, so setting
 * an existing key replaces its row through CONFLICT_REPLACE rather than adding a second one.
 */
package com.tencent.msdk.framework.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.msdk.framework.MSDKEnv;

/**
 * MSDK's settings: a key/value table in SQLite.
 */
public class SettingDBHelper extends SQLiteOpenHelper {
    private static final String TABLE = "setting";

    private SettingDBHelper(Context context) {
        super(context, "msdk_setting.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored value, or "" when there is none. */
    public static String get(String key) {
        SettingDBHelper helper = new SettingDBHelper(MSDKEnv.getInstance().application);
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{"value"}, "key = ?", new String[]{key}, null, null, null);
        try {
            // An absent key yields "" rather than null, so a caller cannot tell a missing setting
            // from one stored as empty.
            return c.moveToFirst() ? c.getString(0) : "";
        } finally {
            c.close();
            helper.close();
        }
    }

    public static void set(String key, String value) {
        SettingDBHelper helper = new SettingDBHelper(MSDKEnv.getInstance().application);
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        helper.close();
    }
}
