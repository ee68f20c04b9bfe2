/*
 * Wraps a BluetoothDevice with optional RSSI and scan record; the GATT constructor also keeps the
 * handle and flattens its services into one characteristic list for lookup by UUID.
 */
package com.ixdevia.dsbluetooth.manager

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import java.util.UUID

open class BLEDevice internal constructor(
    val device: BluetoothDevice,
    val rssi: Int? = null,
    val scanRecord: ByteArray? = null,
) {

    var address: String = device.address
        internal set
    internal var services: List<BluetoothGattService> = emptyList()
    internal var characteristics: List<BluetoothGattCharacteristic> = emptyList()
    internal var gatt: BluetoothGatt? = null

    internal constructor(gatt: BluetoothGatt) : this(gatt.device) {
        this.gatt = gatt
        services = gatt.services
        // Computed once here, so later changes to services do not update this list.
        characteristics = services.flatMap { it.characteristics }
    }

    fun characteristicBy(uuid: UUID): BluetoothGattCharacteristic? {
        // Returns the first match in service order, or null when none matches or no GATT was
        // given.
        return characteristics.find { it.uuid == uuid }
    }

}
