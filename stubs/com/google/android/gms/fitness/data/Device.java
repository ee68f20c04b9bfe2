package com.google.android.gms.fitness.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.Objects;

/**
 * Stand-in for play-services-fitness (not served): the device a data source records on; the local
 * one is this phone, told apart by its Android id.
 */
public final class Device {
    /**
     * The library's Device also carries a device type, such as phone or watch; this one keeps no
     * type and leaves it out of equality.
     */
    private final String manufacturer;
    private final String model;
    private final String uid;

    private Device(String manufacturer, String model, String uid) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.uid = uid;
    }

    public static Device getLocalDevice(Context context) {
        return new Device(Build.MANUFACTURER, Build.MODEL,
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public String getUid() {
        return uid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && Objects.equals(uid, ((Device) o).uid)
                && Objects.equals(manufacturer, ((Device) o).manufacturer) && Objects.equals(model, ((Device) o).model);
    }

    @Override
    public int hashCode() {
        return Objects.hash(manufacturer, model, uid);
    }

    @Override
    public String toString() {
        return "Device{" + manufacturer + ":" + model + ":" + uid + "}";
    }
}
