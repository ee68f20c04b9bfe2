/*
 * Wraps a BLE device as a band. It holds optional sync, bind and notify callbacks that callers
 * set, and turns each band function request into a call to the inherited make.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.bandTypeFor
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.manager.BLEDevice

open class Band(
    device: BLEDevice,
    deviceData: DeviceData
): Device(device, deviceData) {

    open var syncCallback: DSBLESyncCallback? = null
    open var bindCallback: DSBLEBindCallback? = null
    var notify: ((DSBLEAutoType, Any?) -> Unit)? = null

    fun makeFunc(funcType: DSBLEBandFuncType,
                 data: Any? = null,
                 callback: ((Any?, Boolean) -> Unit)? = null) {
        // The band function type goes to bandTypeFor as both arguments, and the result is the type
        // that make receives.
        make(
            bandTypeFor(funcType, funcType), data, callback)
    }

}
