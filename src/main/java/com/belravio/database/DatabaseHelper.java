/*
 * Keeps the one helper for the mwp.db database, built by init with a version chosen by the caller.
 * When the database is first created it runs the mwp schema.sql migration. onUpgrade does nothing,
 * so a higher version only updates the stored version number.
 */
package com.belravio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belravio.database.migration.Migration;

/**
 * Single helper for mwp.db; onCreate builds the schema shipped in assets db/mwp/schema.sql.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;

    private final Context context;

    private DatabaseHelper(Context context, int version) {
        super(context, "mwp.db", null, version);
        this.context = context;
    }

    public static DatabaseHelper getInstance() {
        // Null until init is called.
        return instance;
    }

    public static DatabaseHelper init(Context context, int version) {
        // Each call replaces any earlier instance.
        instance = new DatabaseHelper(context, version);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        new Migration() {
            @Override
            protected String getName() {
                return "mwp";
            }

            @Override
            protected String getScriptName() {
                return "schema.sql";
            }
        }.apply(context, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
    }
}
