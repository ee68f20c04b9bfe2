/*
 * Tracker is a Device that holds a notify listener and a bind callback for its owner. makeFunc
 * maps a tracker-specific function type through trackerTypeFor, with funcType as both arguments.
 * It then hands the result, the optional payload and the result callback to the inherited make.
 */
package com.ixdevia.dsbluetooth.device.tracker

import com.ixdevia.dsbluetooth.data.DSBLETrackerAutoType
import com.ixdevia.dsbluetooth.data.DSBLETrackerFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.trackerTypeFor
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback
import com.ixdevia.dsbluetooth.manager.BLEDevice

open class Tracker internal constructor(device: BLEDevice, deviceData: DeviceData) : Device(device, deviceData) {

    var notify: ((DSBLETrackerAutoType, Any?) -> Unit)? = null
    open var bindCallback: DSBLEBindCallback? = null

    fun makeFunc(funcType: DSBLETrackerFuncType, data: Any? = null, callback: ((Any?, Boolean) -> Unit)? = null){
        make(trackerTypeFor(funcType, funcType), data, callback )
    }
}
