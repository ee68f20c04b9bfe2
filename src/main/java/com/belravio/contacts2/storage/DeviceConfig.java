package com.belravio.contacts2.storage;

import org.json.JSONArray;

/**
 * One UserDevices row: a device's call and notification settings.
 */
public class DeviceConfig {

    public String macAddress;

    public boolean callSwitch;

    public boolean notificationSwitch;

    /**
     * The notification filter as a JSON array.
     */
    public JSONArray notificationFilter;
}
