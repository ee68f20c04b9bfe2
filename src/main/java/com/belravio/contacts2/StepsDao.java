/*
 * Stores step counts in the Steps table through BaseDao and reads back the newest toTime recorded
 * for a device address. One lazily created instance is shared through getProvider, and saved rows
 * go through BaseDao's retrying, replace-on-conflict insert.
 */
package com.belravio.contacts2;

import android.content.ContentValues;
import android.database.Cursor;

import com.belravio.storage.StepRecord;
import com.belravio.database.BaseDao;
import com.belravio.task.Utils;

import java.util.LinkedList;
import java.util.List;

public class StepsDao extends BaseDao {

    private static StepsDao instance;

    protected StepsDao() {
        super("StepsDao");
    }

    public static StepsDao getProvider() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new StepsDao();
        }
        return instance;
    }

    public void saveSteps(List<StepRecord> stepRecords) {
        // A null list is ignored; an empty list reaches insertRows, which logs it and skips it.
        if (stepRecords == null) {
            return;
        }
        List<ContentValues> rows = new LinkedList<>();
        for (StepRecord stepRecord : stepRecords) {
            rows.add(this.toContentValues(stepRecord));
        }
        this.insertRows("Steps", rows);
    }

    public String getLastToTime(String address) {
        // Quotes are doubled so the address cannot break out of the SQL literal
        String sql = Utils.format("SELECT toTime FROM Steps where macAddress = '{0}' ORDER BY toTime DESC LIMIT 1", address == null ? null : address.replace("'", "''"));
        Cursor cursor = this.rawQuery(sql);
        // An address with no stored rows gives null; in both branches the cursor is closed before
        // returning.
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            cursor.moveToPosition(0);
            String result = cursor.getString(cursor.getColumnIndex("toTime"));
            cursor.close();
            return result;
        }
    }

    private ContentValues toContentValues(StepRecord record) {
        ContentValues values = new ContentValues();
        values.put("steps", record.steps);
        values.put("macAddress", record.macAddress);
        // updatedAt is always written as the same fixed epoch string.
        values.put("updatedAt", "1970-01-01T00:00:00.000");
        values.put("toTime", record.toTime);
        values.put("fromTime", record.fromTime);
        values.put("type", record.type);
        return values;
    }
}
