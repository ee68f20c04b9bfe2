/*
 * Copies the currently connected device, if there is one, into the Devices table as an authorised
 * BT device with a lowercased MAC. It then sets the old_device_migration flag, so later calls skip
 * the copy.
 */
package com.belravio.contacts2;

import com.belravio.AppPreferences;
import com.belravio.communicator.core.ConnectedDevice;
import com.belravio.database.BaseDao;

import java.util.Calendar;
import java.util.Date;

public class MigrationHelper {

    public static void migrateOldDevice() {
        if (!AppPreferences.getInstance().getBoolean("old_device_migration")) {
            String mac = ConnectedDevice.getConnectedMac();

            if (mac != null) {
                String name = ConnectedDevice.getConnectedName();
                String oldSyncTime = AppPreferences.getInstance().getString("lastSyncedTime");
                // The old sync time is held as epoch-millisecond text; when it is absent, the
                // current time is used instead.
                String timestamp = BaseDao.formatIsoDate(oldSyncTime == null ? Calendar.getInstance().getTime() : new Date(Long.parseLong(oldSyncTime)));
                DevicesDao.DeviceRecord device = DevicesDao.DeviceRecord.createBtDevice(name, mac.toLowerCase(), true, timestamp);
                device.save();
            }
        }

        // Set even when no device was connected, so the copy is attempted only once.
        AppPreferences.getInstance().put("old_device_migration", true);
    }
}
