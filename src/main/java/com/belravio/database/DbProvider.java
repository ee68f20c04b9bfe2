/*
 * Turns a subclass's SQLiteOpenHelper into readable and writable databases; either accessor
 * returns null while the subclass has no helper.
 */
package com.belravio.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DbProvider {

    public SQLiteDatabase getReadableDatabase() {
        SQLiteOpenHelper helper = this.getHelper();
        return helper == null ? null : helper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        SQLiteOpenHelper helper = this.getHelper();
        return helper == null ? null : helper.getWritableDatabase();
    }

    protected abstract SQLiteOpenHelper getHelper();
}
