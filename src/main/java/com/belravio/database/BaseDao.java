/*
 * Gives DAOs shared database access, with databases taken from a DbProvider that defaults to the
 * DatabaseHelper singleton. Inserts run as one transaction that replaces rows on conflict. A
 * locked database makes the batch retry on the main looper every three seconds until its retry
 * count runs out. Inserts and raw queries serialize on one shared monitor.
 */
package com.belravio.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Handler;
import android.os.Looper;

import com.belravio.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public abstract class BaseDao {

    private final String tableTag;

    private DbProvider dbProvider = null;

    /**
     * Retries are posted here, so they run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    protected BaseDao(String tableTag) {
        this(tableTag, new DefaultDbProvider());
    }

    private void retryInsert(String table, List<ContentValues> rows, int retries) {
        if (retries < 1) {
            Logger.logDebug(this.tableTag, "Can't retry db insert");
        } else {
            // Traced from insertRows, attempts run with counts 3, 2, 1 and 0, each retry after a
            // 3-second delay, so a database that stays locked gets four tries before this log
            // line.
            this.handler.postDelayed(new PutRetryTask(this, table, rows, retries), 3000L);
        }
    }

    private DbProvider getProvider() {
        return this.dbProvider;
    }

    protected String formatDate(Date date) {
        return formatIsoDate(date);
    }

    /**
     * Lets a subclass use another database, for example through RawDbProvider.
     */
    protected BaseDao(String tableTag, DbProvider dbProvider) {
        this.tableTag = tableTag;
        this.dbProvider = dbProvider;
    }

    protected void deleteRows(String table, String filter, String[] args) {
        // Runs outside the shared lock and without retries.
        this.getWritableDatabase().delete(table, filter, args);
    }

    protected SQLiteDatabase getWritableDatabase() {
        DbProvider p = this.getProvider();
        return p == null ? null : p.getWritableDatabase();
    }

    protected void insertRows(String table, List<ContentValues> rows) {
        this.insertRowsWithRetry(table, rows, 3);
    }

    public static String formatIsoDate(Date utc) {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe; for
        // example, the epoch formats as 1970-01-01T00:00:00.000Z.
        SimpleDateFormat tf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        tf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return tf.format(utc);
    }

    protected void insertRowsWithRetry(String table, List<ContentValues> rows, int retries) {
        // An empty batch is logged and skipped, so no transaction is opened.
        if (rows.size() == 0) {
            Logger.logWarning(this.tableTag, "No value to be inserted in table: " + table + ", skipping...");
        } else {
            // String literals are interned, so every instance, and rawQuery as well, shares this
            // one monitor.
            synchronized ("lock") {
                SQLiteDatabase conn = null;
                try {
                    conn = this.getWritableDatabase();
                    conn.beginTransaction();
                    for (ContentValues row : rows) {
                        // REPLACE deletes any row that clashes on a unique key and then inserts
                        // the new row.
                        conn.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    conn.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A locked database is retried later on the main looper
                    if (e instanceof SQLiteDatabaseLockedException) {
                        // Any other error drops the batch after printing the stack trace.
                        this.retryInsert(table, rows, retries);
                    }
                } finally {
                    if (conn != null) {
                        try {
                            // Without setTransactionSuccessful the transaction rolls back, so a
                            // failed batch leaves none of its rows behind.
                            conn.endTransaction();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    protected SQLiteDatabase getReadableDatabase() {
        DbProvider p = this.getProvider();
        return p == null ? null : p.getReadableDatabase();
    }

    protected Cursor rawQuery(String sql) {
        synchronized ("lock") {
            SQLiteDatabase db = this.getReadableDatabase();
            // Returns null when there is no provider or helper; the caller owns the cursor and
            // must close it.
            return db != null ? db.rawQuery(sql, null) : null;
        }
    }

    /**
     * Reads every column as a string and logs one line per row and one per column.
     */
    protected void logCursor(Cursor cursor) {
        if (cursor != null) {
            int count = cursor.getCount();
            int cols = cursor.getColumnCount();
            for (int i = 0; i < count; ++i) {
                cursor.moveToPosition(i);
                Logger.logDebug(this.tableTag, String.format("Row(%s)", i));
                for (int j = 0; j < cols; ++j) {
                    String col = cursor.getColumnName(j);
                    String value = cursor.getString(j);
                    Logger.logDebug(this.tableTag, String.format("Column: %s, Value: %s", col, value));
                }
            }
        }
    }
}
