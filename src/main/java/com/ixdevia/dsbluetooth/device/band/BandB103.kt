/*
 * Sets up a band variant that uses BandCommandB103 as its command set. On construction it turns on
 * notifications for its single data-notify characteristic, and it sends every write to the
 * dataWrite characteristic.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.BandCommandB103
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import java.util.UUID

class BandB103(
    device: BLEDevice,
    deviceData : DeviceData
): BandStr(device, deviceData) {

    init {
        command = BandCommandB103()
        // This runs in the constructor, so notifications are enabled through the shared
        // BLEAPIManager as soon as the object exists.
        BLEAPIManager.instance.mBLEManager.enableNotify(
            arrayOf(
                UUID.fromString(B103CharacteristicUUID.dataNotify.con)
            )
        )
    }

    /**
     * funcType is ignored, so every command goes to the same characteristic.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String {
        return B103CharacteristicUUID.dataWrite.con
    }

}
