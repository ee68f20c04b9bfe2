/*
 * Base class for shoe devices. It holds a listener for events the device pushes on its own, and it
 * exposes the sync callback by forwarding it to a lazily built sync handler. It also maps shoe
 * function types to general ones before calling make.
 */
package com.ixdevia.dsbluetooth.device.shoe

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEShoeFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.shoeTypeFor
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.device.band.DSBLESyncCallback
import com.ixdevia.dsbluetooth.manager.BLEDevice

open class Shoe internal constructor (device: BLEDevice, deviceData: DeviceData): Device(device, deviceData) {
    var notify: ((DSBLEAutoType, Any?)->Unit)? = null

    /**
     * Built on first access, so the first read or write of syncCallback creates the handler.
     */
    internal val syncHandler by lazy { ShoeSyncHandler(this) }
    var syncCallback: DSBLESyncCallback?
        get() = syncHandler.callback
        set(value) {
            syncHandler.callback = value
        }

    fun makeFunc(funcType: DSBLEShoeFuncType, value: Any? = null, function: ((Any?, Boolean) -> Unit)? = null){
        make(
            shoeTypeFor(funcType, funcType),
            value,
            function
        )
    }
}
