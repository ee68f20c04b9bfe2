/*
 * Keeps the helper for raw.db at schema version 2; ensureCreated builds it once, and it is null
 * before that. The constructor opens the database at once, so creation or upgrade happens at
 * construction. A new database runs the v1 script and then the 1-to-2 upgrade, while an existing
 * version-1 database runs only the v2 script.
 */
package com.belravio.database.migration;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belravio.Blink;
import com.belravio.Logger;

public class RawDatabaseHelper extends SQLiteOpenHelper {

    private static RawDatabaseHelper instance;

    public RawDatabaseHelper() {
        super(Blink.getInstance(), "raw.db", null, 2);
        this.getWritableDatabase();
    }

    public static RawDatabaseHelper getInstance() {
        return instance;
    }

    public static void ensureCreated() {
        if (instance == null) {
            instance = new RawDatabaseHelper();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.logDebug("RawDbHelper", "Raw db creating");
        this.runMigration(new V1Migration(), db);
        // Reusing the upgrade path makes a new database end with the same schema as an upgraded
        // one.
        this.onUpgrade(db, 1, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        if (oldV == 1) {
            this.runMigration(new V2Migration(), db);
        }
    }

    private void runMigration(Migration migration, SQLiteDatabase db) {
        migration.apply(Blink.getInstance(), db);
    }

    public void open() {
        this.getWritableDatabase();
    }
}
