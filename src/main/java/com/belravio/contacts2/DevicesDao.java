/*
 * Stores devices in the Devices table, each row holding a name, a MAC address, an authorised flag
 * as 1 or 0, the last sync time, a pairing key and the device type name. DeviceRecord is the
 * in-memory form of a row. Its save and delete call back into the single lazily created
 * DevicesDao, and its static findByMac reads a row into a new record. Lookups by MAC read only the
 * first matching row, and getAuthorisedDevices lists the authorised devices plus every LOCAL one.
 */
package com.belravio.contacts2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.belravio.Logger;
import com.belravio.database.BaseDao;
import com.belravio.database.migration.RawDbProvider;


import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class DevicesDao extends BaseDao {

    private static DevicesDao instance;


    /**
     * Stored by name in the type column and read back with valueOf, so renaming a constant makes
     * existing rows with the old name fail to load.
     */
    public enum DeviceType {
        BT,
        LOCAL
    }
    protected DevicesDao() {
        super("DevicesDao", new RawDbProvider());
    }


    public static DevicesDao getInstance() {

        if (instance == null) {

            instance = new DevicesDao();
        }
        return instance;
    }


    /**
     * Mutable; only authorised and lastSyncedTime have setters, and both return this for chaining.
     */
    public static class DeviceRecord {

        private String name;


        private String address;


        private boolean authorised;

        private String lastSyncedTime;

        /**
         * May be null until getPairingKey generates one.
         */
        private String pairingKey;

        private DeviceType type;


        public DeviceRecord setAuthorised(boolean authorised) {
            this.authorised = authorised;
            return this;
        }

        public DeviceRecord setLastSyncedTime(String lastSynced) {
            this.lastSyncedTime = lastSynced;
            return this;
        }

        public DeviceRecord(String name, String address, boolean authorised, String lastSyncedTime, String pairingKey, DeviceType type) {
            this.name = name;
            this.address = address;
            this.authorised = authorised;
            this.lastSyncedTime = lastSyncedTime;
            this.pairingKey = pairingKey;
            this.type = type;
        }


        /**
         * Builds the key from the MAC followed by the current time in BaseDao's ISO format, so
         * keys differ by both address and creation time.
         */
        private String generatePairingKey() {

            final String formattedDate = formatIsoDate(Calendar.getInstance().getTime());
            return address + formattedDate;
        }

        public String getLastSyncedTime() {
            return lastSyncedTime;
        }

        public String getName() {
            return name;
        }

        /**
         * Generated once and then cached in the field, so every later call, and the row written by
         * save, uses the same key.
         */
        public String getPairingKey() {
            if (pairingKey == null) {
                pairingKey = generatePairingKey();
            }
            return pairingKey;
        }

        public String getAddress() {

            return address;
        }

        public DeviceType getType() {
            return type;
        }

        public boolean isAuthorised() {
            return authorised;
        }

        /**
         * Sets the sync time to now in memory only; save must be called to write it to the table.
         */
        public DeviceRecord touchLastSynced() {

            setLastSyncedTime(formatIsoDate(Calendar.getInstance().getTime()));
            return this;
        }

        /**
         * Removes the row with this record's address but leaves the object usable, so it can be
         * saved again.
         */
        public DeviceRecord delete() {
            DevicesDao.getInstance().delete(this);
            return this;
        }

        public DeviceRecord save() {
            DevicesDao.getInstance().save(this);
            return this;
        }

        @Override
        public String toString() {
            return "Device{" + "name='" + name + '\'' + ", address='" + address + '\'' + ", pairingKey='" + pairingKey + '\'' + ", authorised=" + authorised + ", lastSyncedTime='" + lastSyncedTime + '\'' + ", type='" + type.name() + '\'' + '}';
        }

        /**
         * A BT device starts without a pairing key; one is made on the first getPairingKey call or
         * on save.
         */
        public static DeviceRecord createBtDevice(String name, String address, boolean authorised, String lastSynced) {

            return new DeviceRecord(name, address, authorised, lastSynced, null, DeviceType.BT);
        }

        public static DeviceRecord create(String name, String address, boolean authorised, String lastSynced, String pairingKey, DeviceType type) {

            return new DeviceRecord(name, address, authorised, lastSynced, pairingKey, type);
        }

        /**
         * A static nested class may call the outer class's private instance method, and this
         * method delegates to it.
         */
        public static DeviceRecord findByMac(String deviceMacAddress) {
            if (deviceMacAddress == null) {
                return null;
            }

            return getInstance().findByMac(deviceMacAddress);
        }
    }


    private DeviceRecord findByMac(String deviceMacAddress) {
        if (deviceMacAddress == null) {
            return null;
        }

        // sqlEscapeString wraps the MAC in single quotes and doubles any quotes inside it, so the
        // value is read as one SQL string literal.
        final Cursor cursor = rawQuery("SELECT * FROM Devices where macAddress = " + DatabaseUtils.sqlEscapeString(deviceMacAddress));
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToPosition(0);

        // A type value that is neither BT nor LOCAL makes valueOf throw IllegalArgumentException.
        final DeviceRecord device = new DeviceRecord(
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("macAddress")),
                cursor.getInt(cursor.getColumnIndex("authorised")) == 1,
                cursor.getString(cursor.getColumnIndex("lastSyncedTime")),
                cursor.getString(cursor.getColumnIndex("pairingKey")),
                DeviceType.valueOf(cursor.getString(cursor.getColumnIndex("type"))));

        cursor.close();

        return device;
    }

    /**
     * Calling getPairingKey here fills in a missing key, so the record object itself holds the key
     * once it has been saved.
     */
    public void save(DeviceRecord deviceRecord) {
        Logger.logDebug("DevicesDao", "Saving device: " + deviceRecord.toString());

        final ContentValues contentValues = new ContentValues();

        contentValues.put("name", deviceRecord.getName());
        contentValues.put("macAddress", deviceRecord.getAddress());
        contentValues.put("authorised", deviceRecord.isAuthorised() ? 1 : 0);
        contentValues.put("lastSyncedTime", deviceRecord.getLastSyncedTime());
        contentValues.put("pairingKey", deviceRecord.getPairingKey());
        contentValues.put("type", deviceRecord.getType().name());

        insertRows("Devices", new DeviceInsertList(this, contentValues));
    }

    public boolean isAuthorised(String deviceMac) {
        if (deviceMac == null) {
            return false;
        }

        // Reads only the flag; a MAC with no row counts as not authorised.
        final Cursor cursor = rawQuery("SELECT authorised FROM Devices where macAddress = " + DatabaseUtils.sqlEscapeString(deviceMac));
        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }

        cursor.moveToPosition(0);
        final boolean value = cursor.getInt(cursor.getColumnIndex("authorised")) == 1;
        cursor.close();

        return value;
    }

    public void delete(DeviceRecord deviceRecord) {
        if (deviceRecord == null) {
            return;
        }
        deleteByMac(deviceRecord.address);
    }

    public void deleteByMac(String mac) {
        // The MAC is logged before the null check, so a call with null still leaves a log line.
        Logger.logDebug("DevicesDao", "Deleting device from table: " + mac);
        if (mac == null) {
            return;
        }

        final String where = "macAddress = ?";
        // The MAC is bound as a parameter, so this query needs no escaping.
        deleteRows("Devices", where, new String[]{mac});
    }

    public List<DeviceRecord> getAuthorisedDevices() {


        final List<DeviceRecord> list = new LinkedList<>();
        // LOCAL devices are included whatever their authorised flag. No matching rows gives an
        // empty list, not null.
        final Cursor cursor = rawQuery("SELECT * FROM Devices where authorised = 1 OR type = 'LOCAL'");

        if (cursor.getCount() == 0) {
            cursor.close();
            return list;
        }

        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);

            final DeviceRecord device = new DeviceRecord(
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("macAddress")),
                    cursor.getInt(cursor.getColumnIndex("authorised")) == 1,
                    cursor.getString(cursor.getColumnIndex("lastSyncedTime")),
                    cursor.getString(cursor.getColumnIndex("pairingKey")),
                    DeviceType.valueOf(cursor.getString(cursor.getColumnIndex("type"))));

            list.add(device);
        }

        cursor.close();
        return list;
    }

    /**
     * Returns null for a null MAC or for a MAC with no row.
     */
    public DeviceType getDeviceType(String deviceMacAddress) {
        final DeviceRecord device = findByMac(deviceMacAddress);

        if (device != null) {
            return device.getType();
        }
        return null;
    }
}
