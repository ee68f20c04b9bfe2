/*
 * Writes heart-rate readings for one device MAC into the HeartRateData table, one row per reading.
 * Each row holds the rate, the reading time formatted by BaseDao.formatDate, the reading type
 * lowercased, and a fixed updatedAt value. insertTestRecord writes a single row for the current
 * time with the type test.
 */
package com.belravio.contacts2;

import android.content.ContentValues;

import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate;
import com.belravio.database.BaseDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HeartRateDao extends BaseDao {

    private static HeartRateDao instance;

    protected HeartRateDao() {
        super("HeartRateDao");
    }

    public static HeartRateDao getProvider() {

        if (instance == null) {
            instance = new HeartRateDao();
        }
        return instance;
    }

    /**
     * Null or empty input returns before the database is touched; otherwise all rows go to
     * insertRows in one call, in list order.
     */
    public void insertHeartRates(List<DSBLEHeartrate> heartRates, String macAddress) {
        if (heartRates == null) {
            return;
        }
        if (heartRates.size() == 0) {
            return;
        }

        List<ContentValues> contentValues = new ArrayList<>();

        for (DSBLEHeartrate heartRate : heartRates) {
            buildValues(heartRate, contentValues, macAddress);
        }

        insertRows("HeartRateData", contentValues);
    }

    private void buildValues(DSBLEHeartrate heartRate, List<ContentValues> contentList, String macAddress) {

        final ContentValues values = new ContentValues();

        values.put("rate", heartRate.getHr());
        values.put("macAddress", macAddress);
        // The same fixed value is written on every row, whatever the reading time.
        values.put("updatedAt", "1970-01-01T00:00:00.000");
        values.put("timestamp", formatDate(heartRate.getTime()));
        values.put("type", heartRate.getType().toString().toLowerCase());
        contentList.add(values);
    }

    public void insertTestRecord(int value, String macAddress) {

        final ContentValues values = new ContentValues();
        values.put("rate", value);
        values.put("macAddress", macAddress);
        values.put("updatedAt", "1970-01-01T00:00:00.000");
        values.put("timestamp", formatDate(Calendar.getInstance().getTime()));
        values.put("type", "test");

        insertRows("HeartRateData", new HeartRateInsertList(this, values));
    }
}
