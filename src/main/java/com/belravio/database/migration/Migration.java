/*
 * Runs one SQL script: Utils.readDbLines supplies the statements for the name and script name a
 * subclass returns, and each statement is trimmed and executed in order.
 */
package com.belravio.database.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belravio.Logger;
import com.belravio.task.Utils;

public abstract class Migration {

    public void apply(Context context, SQLiteDatabase db) {
        this.execStatements(db, Utils.readDbLines(context, this.getName(), this.getScriptName()));
    }

    private void execStatements(SQLiteDatabase db, String[] statements) {
        for (String s : statements) {
            Logger.logDebug("Migration", "Migrating: " + this.getScriptName());
            // execSQL runs a single statement, so the script must arrive already split into
            // statements.
            db.execSQL(s.trim());
        }
    }

    protected abstract String getName();

    protected abstract String getScriptName();
}
