/*
 * Sets up an open band variant that uses BandCommandB521 as its command set. On construction it
 * turns on notifications for two characteristics, data and service, and it sends every write to
 * one dataWrite characteristic.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.BandCommandB521
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import java.util.UUID

open class BandB521(
    device: BLEDevice,
    deviceData : DeviceData
): BandStr(device, deviceData) {

    init {
        command = BandCommandB521()
        // This runs in the constructor, so both notify characteristics are enabled through the
        // shared manager before a subclass body runs.
        BLEAPIManager.instance.mBLEManager.enableNotify(
            arrayOf(
                UUID.fromString(B521CharacteristicUUID.dataNotify.con),
                UUID.fromString(B521CharacteristicUUID.serviceNotify.con),
            )
        )
    }

    /**
     * funcType is ignored here, and a subclass may override this.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String {
        return B521CharacteristicUUID.dataWrite.con
    }

}
