/*
 * Builds rows for the Sessions table and passes them to BaseDao.insertRows. Band sport sessions go
 * through two steps: saveSportSessions turns each sport into a SessionRecord, then saveSessions
 * turns each record into a row. A manual session skips the record and fills its row straight from
 * a DeviceInfo. Every row gets the same fixed updatedAt value.
 */
package com.belravio.contacts2;

import android.content.ContentValues;

import com.belravio.database.BaseDao;
import com.belravio.storage.DeviceInfo;
import com.belravio.storage.entities.SessionRecord;
import com.ixdevia.dsbluetooth.data.model.DSBLESport2;

import java.util.LinkedList;
import java.util.List;

/**
 * Writes activity sessions per device to the Sessions table of mwp.db.
 */
public class SessionsDao extends BaseDao {

    private static SessionsDao instance;

    protected SessionsDao() {
        super("SessionsDao");
    }

    /**
     * The instance is created on the first call, and getInstance returns the same object.
     */
    public static SessionsDao getProvider() {
        if (instance == null) {
            instance = new SessionsDao();
        }
        return instance;
    }

    public static SessionsDao getInstance() {
        return getProvider();
    }

    /**
     * Band sport sessions, typed by the lower-cased sport type.
     */
    public void saveSportSessions(List<DSBLESport2> sports, String macAddress) {
        // A null list saves nothing.
        if (sports == null) {
            return;
        }
        List<SessionRecord> records = new LinkedList<>();
        for (DSBLESport2 sport : sports) {
            SessionRecord record = new SessionRecord();
            record.setAddress(macAddress);
            // The stored type is the sport type's text in lower case, so a type that prints as
            // RUNNING is stored as running.
            record.setActivityType(sport.getSType().toString().toLowerCase());
            // Both times are turned into strings by BaseDao.formatIsoDate.
            record.setStartTime(formatIsoDate(sport.getStartTime()));
            record.setEndTime(formatIsoDate(sport.getEndTime()));
            records.add(record);
        }
        saveSessions(records);
    }

    /**
     * A session entered by hand, as BelraVioModule.saveManualSession packs it: firmwareVersion is
     * the type, name and model the from and to times, batteryLevel the workout id.
     */
    public void saveManualSession(DeviceInfo info) {
        ContentValues values = new ContentValues();
        values.put("macAddress", info.getAddress());
        values.put("type", info.getFirmwareVersion());
        values.put("fromTime", info.getName());
        values.put("toTime", info.getModel());
        // Only manual rows fill workoutId; rows from saveSessions leave it out.
        values.put("workoutId", info.getBatteryLevel());
        // A fixed epoch string, the same one saveSessions writes.
        values.put("updatedAt", "1970-01-01T00:00:00.000");
        List<ContentValues> rows = new LinkedList<>();
        rows.add(values);
        insertRows("Sessions", rows);
    }

    /**
     * The address, type and times are copied from each record as they are, with no workoutId.
     */
    public void saveSessions(List<SessionRecord> sessions) {
        List<ContentValues> rows = new LinkedList<>();
        for (SessionRecord session : sessions) {
            ContentValues values = new ContentValues();
            values.put("macAddress", session.getAddress());
            values.put("type", session.getActivityType());
            values.put("fromTime", session.getStartTime());
            values.put("toTime", session.getEndTime());
            values.put("updatedAt", "1970-01-01T00:00:00.000");
            rows.add(values);
        }
        // All rows go to insertRows in one call, in list order.
        insertRows("Sessions", rows);
    }
}
