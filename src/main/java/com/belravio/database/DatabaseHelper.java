package com.belravio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Single helper for mwp.db; onCreate and onUpgrade do nothing, so the schema is built elsewhere.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context, int version) {
        super(context, "mwp.db", null, version);
    }

    /**
     * Null until init is called.
     */
    public static DatabaseHelper getInstance() {
        return instance;
    }

    /**
     * Each call replaces the previous instance without closing it.
     */
    public static DatabaseHelper init(Context context, int version) {
        instance = new DatabaseHelper(context, version);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
    }
}
