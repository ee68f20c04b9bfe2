/*
 * Extends BLEDevice with OTA, scale data, power and bond fields, all fixed at construction, and
 * derives a device type from the device name.
 */
package com.ixdevia.dsbluetooth.manager.keep

import android.bluetooth.BluetoothDevice
import com.ixdevia.dsbluetooth.data.DSBLEDeviceType
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.utils.BLEUtil

class DSBLEDevice(
    device: BluetoothDevice,
    rssi: Int? = null,
    scanRecord: ByteArray? = null,
    val ota: Boolean = false,
    val scalesData: DSBLEScalesData? = null,
    val power: Int = 0,
    val bond: Boolean = false,
) : BLEDevice(device, rssi, scanRecord) {
    /**
     * Recomputed through BLEUtil on every read, not cached.
     */
    val type: DSBLEDeviceType
        get() = BLEUtil.deviceType(device.name)
}
