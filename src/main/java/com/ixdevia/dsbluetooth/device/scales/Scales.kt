/*
 * Lets callers run scale functions: makeFunc converts a scales function type with scalesTypeFor
 * and sends it, with optional data and callback, through the make method inherited from Device.
 */
package com.ixdevia.dsbluetooth.device.scales

import com.ixdevia.dsbluetooth.data.DSBLEScalesFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.scalesTypeFor
import com.ixdevia.dsbluetooth.device.DSBLEDataCallback
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.manager.BLEDevice

open class Scales internal constructor(device: BLEDevice, deviceData: DeviceData) : Device(device, deviceData) {

    /**
     * Data and callback both default to null, so a call may pass only the function type.
     */
    fun makeFunc(
        funcType: DSBLEScalesFuncType,
        data: Any? = null,
        callback: DSBLEDataCallback? = null,
    ) {
        make(scalesTypeFor(funcType, funcType), data, callback)
    }
}
