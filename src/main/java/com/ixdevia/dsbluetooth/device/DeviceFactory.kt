package com.ixdevia.dsbluetooth.device

import android.content.Context
import com.ixdevia.dsbluetooth.data.DSBLEProtocolType
import com.ixdevia.dsbluetooth.data.DeviceDataLoader
import com.ixdevia.dsbluetooth.device.band.BandB103
import com.ixdevia.dsbluetooth.device.band.BandB521
import com.ixdevia.dsbluetooth.device.band.BandByte
import com.ixdevia.dsbluetooth.device.band.BandD15WW
import com.ixdevia.dsbluetooth.device.scales.ScalesHS10
import com.ixdevia.dsbluetooth.device.shoe.ShoeDS
import com.ixdevia.dsbluetooth.device.tracker.TrackerT06
import com.ixdevia.dsbluetooth.manager.BLEDevice

/**
 * Builds the device class that speaks the protocol the catalogue names for the device's BLE name;
 * null for a name or protocol it doesn't know.
 */
object DeviceFactory {
    fun create(device: BLEDevice, context: Context): Device? {
        // The catalogue is keyed by the advertised Bluetooth name; a name it lacks gives null
        // before any protocol is matched.
        val data = DeviceDataLoader.devicesStore[device.device.name] ?: return null
        return when (data.protocolName) {
            "B521" -> BandB521(device, data)
            "B103" -> BandB103(device, data)
            "D15WW" -> BandD15WW(device, data)
            // These two cases compare with DSBLEProtocolType's con strings, the others with fixed
            // names.
            DSBLEProtocolType.band2.con -> BandByte(device, data)
            "HS10" -> ScalesHS10(device, data)
            DSBLEProtocolType.shoeDS.con -> ShoeDS(device, data)
            "T06" -> TrackerT06(device, data)
            else -> null
        }
    }
}
