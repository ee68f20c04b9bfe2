/*
 * Mutable holder for a band's name, model, firmware version, address and battery level; its
 * private fields are read and written only through plain getters and setters.
 */
package com.belravio.storage;

public class DeviceInfo {

    private String name;

    private String model;

    private String firmwareVersion;

    private String address;

    /**
     * Reads 0 until setBatteryLevel is called.
     */
    private int batteryLevel;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getModel() {
        return model;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBatteryLevel(int battery) {
        batteryLevel = battery;
    }
}
