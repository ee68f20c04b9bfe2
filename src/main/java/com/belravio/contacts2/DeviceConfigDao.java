/*
 * Answers per-device questions about the call switch, the notification switch and per-app
 * notification filters, using device preferences read from the UserDevices table. Rows are parsed
 * into DeviceConfig objects and held in a static cache shared by all callers. Lookups load the
 * cache on first use, and refreshCache reloads it. Devices are matched by MAC address, ignoring
 * case.
 */
package com.belravio.contacts2;

import android.database.Cursor;

import com.belravio.communicator.CommunicationMarker;
import com.belravio.contacts2.storage.DeviceConfig;
import com.belravio.database.BaseDao;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfigDao extends BaseDao implements CommunicationMarker {

    private static DeviceConfigDao instance;

    protected DeviceConfigDao() {
        super("DeviceConfigurations");
    }

    public static DeviceConfigDao getProvider() {
        if (instance == null) {
            instance = new DeviceConfigDao();
        }

        return instance;
    }

    /**
     * Null until the first load, and stays null when the table is empty or unreadable, so each
     * lookup then queries the table again.
     */
    private static List<DeviceConfig> cachedConfigs;

    private List<DeviceConfig> getConfigs() {
        if (cachedConfigs == null) {
            refreshCache();
        }

        return cachedConfigs;
    }

    /**
     * For a config whose MAC matches: a switched-off notificationSwitch gives false, and a missing
     * filter allows every package. Otherwise the first filter entry whose lowercased package
     * equals targetPackage decides, using its enabled flag, and no matching entry ends in false.
     * Example: with filter [{"package":"Com.Mail","enabled":true}], target com.mail returns true.
     */
    public boolean isPackageEnabled(String mac, String targetPackage) {

        final List<DeviceConfig> configs = getConfigs();

        if (configs == null) return false;

        for (int i = 0; i < configs.size(); i++) {
            DeviceConfig config = configs.get(i);
            if (mac.toLowerCase().equals(config.macAddress.toLowerCase())) {

                if (!config.notificationSwitch) return false;

                final JSONArray packageRecords = config.notificationFilter;

                if (packageRecords == null) return true;

                for (int z = 0; z < packageRecords.length(); z++) {
                    try {
                        final JSONObject record = packageRecords.getJSONObject(z);
                        if (targetPackage.equals(record.getString("package").toLowerCase())) {
                            return record.getBoolean("enabled");
                        }
                    } catch (JSONException e) {
                        // A malformed entry, or one lacking package or enabled, ends the whole
                        // search with false.
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Needs both the call switch and the notification switch on. An unknown MAC, or a null MAC on
     * either side, gives false.
     */
    public boolean isFullyEnabled(String mac) {

        final List<DeviceConfig> configs = getConfigs();

        if (configs == null) return false;

        for (DeviceConfig config : configs) {
            if (config.macAddress != null && mac != null) {
                if (config.macAddress.toLowerCase().equals(mac.toLowerCase())) {
                    return config.callSwitch && config.notificationSwitch;
                }
            }
        }

        return false;
    }

    /**
     * Returns null, not an empty list, for an empty table, and null for the whole load if any row
     * fails, for example a devicePref that is not JSON. Keys absent from devicePref leave that
     * DeviceConfig field at its initial value.
     */
    public List<DeviceConfig> loadConfigs() {

        try {

            Cursor cursor = rawQuery(String.format("SELECT * FROM %s", "UserDevices"));

            if (cursor == null) return null;

            int count = cursor.getCount();

            if (count == 0) {
                cursor.close();
                return null;
            }

            final List<DeviceConfig> list = new LinkedList<>();
            for (int i = 0; i < count; i++) {

                cursor.moveToPosition(i);

                DeviceConfig config = new DeviceConfig();

                final String deviceMac = cursor.getString(cursor.getColumnIndex("macAddress"));
                final String devicePref = cursor.getString(cursor.getColumnIndex("devicePref"));
                config.macAddress = deviceMac;

                final JSONObject preferences = new JSONObject(devicePref);

                if (preferences.has("callSwitch")) {
                    config.callSwitch = preferences.getBoolean("callSwitch");
                }

                if (preferences.has("notificationSwitch")) {
                    config.notificationSwitch = preferences.getBoolean("notificationSwitch");
                }

                if (preferences.has("notificationFilter")) {
                    config.notificationFilter = preferences.getJSONArray("notificationFilter");
                }

                list.add(config);
            }

            cursor.close();
            return list;

        } catch (final Exception e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * Locks on a string literal. Literals are interned, so every call shares one lock and two
     * reloads never run at once.
     */
    public void refreshCache() {

        synchronized ("DeviceConfigurations") {

            cachedConfigs = loadConfigs();
        }
    }
}
