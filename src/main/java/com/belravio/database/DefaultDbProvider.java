/*
 * Supplies the DatabaseHelper singleton, which stays null until its init runs.
 */
package com.belravio.database;

import android.database.sqlite.SQLiteOpenHelper;

public class DefaultDbProvider extends DbProvider {

    @Override
    protected SQLiteOpenHelper getHelper() {
        return DatabaseHelper.getInstance();
    }
}
