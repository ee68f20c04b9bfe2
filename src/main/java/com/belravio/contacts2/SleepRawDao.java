/*
 * Stores raw sleep samples from the band in SleepRaw and turns them into sleep periods. saveBlocks
 * converts each DSBLESleepBlock into a RawSleep, writes all rows in one insertRows call and then
 * runs rebuildSleepData. rebuildSleepData reads every stored row back through getAll and has
 * SleepProcessor build the periods that SleepDataDao saves, once per distinct MAC. addRawSleep
 * writes a single row and does not rebuild. One shared instance is reached through getProvider or
 * getInstance.
 */
package com.belravio.contacts2;

import android.content.ContentValues;
import android.database.Cursor;

import com.belravio.database.BaseDao;
import com.belravio.database.migration.RawDbProvider;
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Raw sleep records per device in the SleepRaw table of raw.db; a record repeated for the same
 * MAC, time and type replaces the stored one.
 */
public class SleepRawDao extends BaseDao {

    /**
     * Created on the first getProvider call and kept for the life of the process; both accessors
     * return this same object.
     */
    private static SleepRawDao instance;

    private SleepRawDao() {
        super("SleepRawDao", new RawDbProvider());
    }

    public static SleepRawDao getProvider() {
        if (instance == null) {
            instance = new SleepRawDao();
        }
        return instance;
    }

    public static SleepRawDao getInstance() {
        return getProvider();
    }

    /**
     * Writes one row only; the periods in SleepData stay as they were until rebuildSleepData runs.
     */
    public void addRawSleep(SleepProcessor.RawSleep rawSleep, String macAddress) {
        List<ContentValues> rows = new LinkedList<>();
        rows.add(toContentValues(rawSleep, macAddress));
        insertRows("SleepRaw", rows);
    }

    /**
     * Stores the band's sleep blocks, then rebuilds the sleep periods.
     */
    public void saveBlocks(List<DSBLESleepBlock> blocks, String macAddress) {
        // A null list writes nothing and skips the rebuild; an empty list still reaches insertRows
        // and the rebuild.
        if (blocks == null) {
            return;
        }
        List<ContentValues> rows = new LinkedList<>();
        for (DSBLESleepBlock block : blocks) {
            SleepProcessor.RawSleep rawSleep = new SleepProcessor.RawSleep();
            rawSleep.date = block.getTime();
            rawSleep.type = block.getType().toString();
            rawSleep.value = block.getValue().toString();
            rows.add(toContentValues(rawSleep, macAddress));
        }
        insertRows("SleepRaw", rows);
        rebuildSleepData();
    }

    /**
     * Builds the periods of every device from all its raw records and saves them in SleepData.
     */
    public void rebuildSleepData() {
        // Every device's rows are read, and each build gets the whole list together with one MAC:
        // for rows of A, B, A the set is [A, B] in first-seen order, so two builds run over all
        // three rows.
        List<SleepProcessor.RawSleep> rawSleeps = getAll();
        Set<String> macs = new LinkedHashSet<>();
        for (SleepProcessor.RawSleep rawSleep : rawSleeps) {
            macs.add(rawSleep.macAddress);
        }
        for (String mac : macs) {
            SleepDataDao.getInstance().saveSleeps(SleepProcessor.getInstance().buildSleeps(rawSleeps, mac), mac);
        }
    }

    private List<SleepProcessor.RawSleep> getAll() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<SleepProcessor.RawSleep> list = new LinkedList<>();
        Cursor cursor = rawQuery("SELECT * FROM SleepRaw");
        // A null cursor gives an empty list, so no periods are rebuilt.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                SleepProcessor.RawSleep rawSleep = new SleepProcessor.RawSleep();
                rawSleep.id = cursor.getInt(cursor.getColumnIndex("_id"));
                rawSleep.macAddress = cursor.getString(cursor.getColumnIndex("macAddress"));
                rawSleep.sleepTime = cursor.getString(cursor.getColumnIndex("sleepTime"));
                // The stored text is parsed as UTC; a ParseException leaves the loop, and only the
                // rows read before it are returned.
                rawSleep.date = sdf.parse(rawSleep.sleepTime);
                rawSleep.interval = cursor.getLong(cursor.getColumnIndex("interval"));
                rawSleep.type = cursor.getString(cursor.getColumnIndex("type"));
                rawSleep.value = cursor.getString(cursor.getColumnIndex("value"));
                list.add(rawSleep);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }

    private ContentValues toContentValues(SleepProcessor.RawSleep rawSleep, String macAddress) {
        ContentValues values = new ContentValues();
        values.put("macAddress", macAddress);
        values.put("sleepTime", formatIsoDate(rawSleep.date));
        values.put("type", rawSleep.type);
        values.put("value", rawSleep.value);
        values.put("interval", rawSleep.interval);
        return values;
    }
}
