/*
 * Checks that both databases come up with their expected tables: raw.db created and migrated to
 * version 2, and the main database opened through DatabaseHelper. tables reads the table names of
 * any open database from sqlite_master.
 */
package com.belravio.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belravio.database.migration.RawDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabasesTest {

    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        // sqlite_master also lists indexes, views and triggers; type = 'table' keeps only tables.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    @Test
    public void rawDbIsMigratedFromTheShippedScriptsToVersion2() {
        RawDatabaseHelper.ensureCreated();
        RawDatabaseHelper.getInstance().open();
        SQLiteDatabase db = RawDatabaseHelper.getInstance().getReadableDatabase();
        assertEquals(2, db.getVersion());
        for (String table : new String[]{"Devices", "QcyStepsRaw", "SleepRaw", "Cache", "Downloads", "GoogleFitSessionsRaw"}) {
            // The table name is the failure message, so a failing run names the missing table.
            assertTrue(table, tables(db).contains(table));
        }
    }

    @Test
    public void mwpDbGetsTheShippedSchema() {
        SQLiteDatabase db = DatabaseHelper.init(RuntimeEnvironment.getApplication(), 1).getReadableDatabase();
        for (String table : new String[]{"Steps", "Sessions", "HeartRateData", "Users", "UserDevices", "Guardians", "SleepData"}) {
            assertTrue(table, tables(db).contains(table));
        }
    }
}
