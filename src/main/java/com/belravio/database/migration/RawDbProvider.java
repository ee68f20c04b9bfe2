/*
 * Points BaseDao at raw.db through RawDatabaseHelper, which is null until ensureCreated runs.
 */
package com.belravio.database.migration;

import android.database.sqlite.SQLiteOpenHelper;

import com.belravio.database.DbProvider;

public class RawDbProvider extends DbProvider {

    @Override
    protected SQLiteOpenHelper getHelper() {
        return RawDatabaseHelper.getInstance();
    }
}
