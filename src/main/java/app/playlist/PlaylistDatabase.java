/*
 * Stores each log line as one row holding its text and its insert time in milliseconds, and serves
 * rows back as QueueItems whose url is the line text. The helper opens the database when it is
 * first needed and keeps it open, so the retention purge in onOpen runs once for each opening,
 * before the first read or write.
 */
package app.playlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The log lines LogExporter keeps, in logs.db, oldest first; an item's position is its row id.
 * Lines older than the retention are deleted when the database is opened.
 */
class PlaylistDatabase extends SQLiteOpenHelper implements PlaylistStorage {
    private final long retentionMillis;

    PlaylistDatabase(Context context, int retentionSeconds) {
        super(context, "logs.db", null, 1);
        // The multiply is done in long: 3,000,000 seconds gives 3,000,000,000 ms, which would
        // overflow an int.
        this.retentionMillis = retentionSeconds * 1000L;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows, so ordering by id
        // always follows insert order, even after a purge.
        db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, line TEXT NOT NULL, time INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // A row is kept when it was stored at or after now minus the retention: with 60 seconds, a
        // line stored 61 seconds before the open is deleted and one stored 59 seconds before
        // stays.
        db.delete("logs", "time < ?", new String[]{String.valueOf(System.currentTimeMillis() - retentionMillis)});
    }

    @Override
    public void addTrackId(String trackId) {
        ContentValues values = new ContentValues();
        values.put("line", trackId);
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insert("logs", null, values);
    }

    @Override
    public List<QueueItem> getTracks(int amount) {
        List<QueueItem> items = new ArrayList<>();
        // Ordered by id with a limit of amount, this returns the amount oldest lines; an amount of
        // 0 gives an empty list.
        try (Cursor cursor = getReadableDatabase().query("logs", new String[]{"id", "line"}, null, null, null, null,
                "id", String.valueOf(amount))) {
            while (cursor.moveToNext()) {
                QueueItem item = new QueueItem(cursor.getString(1));
                item.setPosition(cursor.getInt(0));
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void addTracks(List<QueueItem> trackIds) {
        // Each line is inserted on its own, outside a transaction, and is stamped with its own
        // insert time.
        for (QueueItem item : trackIds) {
            addTrackId(item.getUrl());
        }
    }

    @Override
    public int size() {
        // queryNumEntries returns a long, which is cut down to an int here.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "logs");
    }

    @Override
    public void removeTrack(int trackId) {
        // trackId is a row id, as returned by getTracks in the item's position, not an index into
        // that list.
        getWritableDatabase().delete("logs", "id = ?", new String[]{String.valueOf(trackId)});
    }
}
