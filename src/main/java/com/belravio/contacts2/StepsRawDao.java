/*
 * Stores raw step counts per device MAC in the QcyStepsRaw table and reads back the newest row.
 * insertSteps turns BLE records into rows of MAC, step count and ISO-formatted time. getLatest
 * picks the row with the highest id, which is not necessarily the one with the latest time.
 * deleteByMac removes all of a device's rows.
 */
package com.belravio.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import app.ble.data.model.BleRecord;

import com.belravio.database.BaseDao;
import com.belravio.database.migration.RawDbProvider;


import java.util.LinkedList;
import java.util.List;

public class StepsRawDao extends BaseDao {

    private static StepsRawDao instance;

    private StepsRawDao() {
        super("StepsRawDao", new RawDbProvider());
    }

    public static StepsRawDao getProvider() {
        if (instance == null) {
            instance = new StepsRawDao();
        }

        return instance;
    }

    public void insertSteps(List<BleRecord> list, String deviceMacAddress) {

        List<ContentValues> contentValues = new LinkedList<>();

        // Walks the list from the end, so the list's last record is the first row queued. For
        // example, records [a, b, c] are queued as c, b, a.
        for (int i = list.size() - 1; i >= 0; i -= 1) {

            BleRecord record = list.get(i);
            ContentValues values = new ContentValues();
            values.put("macAddress", deviceMacAddress);
            values.put("steps", record.steps);
            values.put("time", formatIsoDate(record.time));
            contentValues.add(values);
        }

        insertRows("QcyStepsRaw", contentValues);
    }

    public void deleteByMac(String deviceMacAddress) {
        deleteRows("QcyStepsRaw", "macAddress = ? ", new String[]{deviceMacAddress});
    }


    /**
     * Plain row holder returned by getLatest; time keeps the stored text as it is.
     */
    public static class StepsRawRecord {

        public String time;
        public long steps;
        public String macAddress;

        public StepsRawRecord(long steps, String time, String mac) {
            this.time = time;
            this.steps = steps;
            this.macAddress = mac;
        }
    }

    public StepsRawRecord getLatest(String deviceMacAddress) {

        // String.valueOf turns a null MAC into the text null, so the query then looks for that
        // literal instead of throwing.
        final Cursor cursor = rawQuery("SELECT * FROM QcyStepsRaw WHERE macAddress = " + DatabaseUtils.sqlEscapeString(String.valueOf(deviceMacAddress)) + " ORDER BY id DESC LIMIT 1");
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToPosition(0);

        StepsRawRecord record = new StepsRawRecord(
                cursor.getLong(cursor.getColumnIndex("steps")),
                cursor.getString(cursor.getColumnIndex("time")),
                cursor.getString(cursor.getColumnIndex("macAddress"))
        );

        cursor.close();
        return record;
    }
}
