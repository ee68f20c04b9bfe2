package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.DSBLEDeviceType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.DeviceDataLoader
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData
import com.ixdevia.dsbluetooth.device.scales.ScalesHS10
import java.util.Calendar
import java.util.Date

object BLEUtil {

    /**
     * The kind of the named device, from its category in DSBLEDevice.json; other when unlisted.
     */
    fun deviceType(name: String?): DSBLEDeviceType {
        val category = DeviceDataLoader.devicesList[name]?.category ?: return DSBLEDeviceType.other
        // The category is matched without regard to case; an unknown category also gives other.
        return DSBLEDeviceType.values().find { it.name.equals(category, true) } ?: DSBLEDeviceType.other
    }

    /**
     * The catalogue entry of the named device.
     */
    fun protocolType(name: String): DeviceData? = DeviceDataLoader.devicesStore[name]

    /**
     * Reads the manufacturer data (AD type 0xFF) of an advertisement, in a layout of our own that
     * the device stand-in uses too: byte 0 has bit 0 set in OTA mode, byte 1 is the battery level,
     * in OTA mode bytes 2..7 are the MAC the device has outside OTA, and a scales' bytes 2..11 are
     * its last reading.
     */
    fun broadcastInfoByData(data: ByteArray): BroadcastInfo {
        // Each AD structure is one length byte, then the type byte and data; the length counts
        // type plus data.
        var i = 0
        // A zero length ends the data. A length byte of 128 or more is negative as a signed Byte,
        // which also ends the loop.
        while (i + 1 < data.size && data[i] > 0) {
            val len = data[i].toUInt()
            // len >= 3 guarantees the payload has the flag and battery bytes; i + len < size keeps
            // the structure inside the data.
            if (data[i + 1] == 0xFF.toByte() && len >= 3 && i + len < data.size) {
                // The payload is len - 1 bytes. For example, [3, 0xFF, 0x01, 0x50] gives payload
                // [0x01, 0x50]: OTA mode, battery 80.
                val payload = data.copyOfRange(i + 2, i + 1 + len)
                val ota = payload[0].toInt() and 1 == 1
                // Each byte is written as two upper-case hex digits in the order sent, such as
                // "1C:52:…".
                val mac = if (ota && payload.size >= 8) payload.copyOfRange(2, 8).joinToString(":") { "%02X".format(it) } else null
                // Outside OTA, a scales puts its last reading (a 10-byte record) in bytes 2..11.
                val scales = if (!ota && payload.size >= 12) ScalesHS10.scalesDataBy(payload.copyOfRange(2, 12)) else null
                // Only the first manufacturer structure counts.
                return BroadcastInfo(ota, mac, scales, payload[1].toUInt())
            }
            // Skips the length byte plus len bytes.
            i += len + 1
        }
        // With no manufacturer data: not OTA, no MAC, no reading, battery 0.
        return BroadcastInfo(false, null, null, 0)
    }

    /**
     * Steps are counted by the hour, so a step record starts at the top of the hour it ends in.
     */
    fun stepStartTimeBy(date: Date): Date {
        // Uses the default time zone; 14:37:12.500 becomes 14:00:00.000 of the same day.
        val c = Calendar.getInstance()
        c.time = date
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.time
    }
}

/**
 * What an advertisement tells: OTA mode, the MAC the device has outside OTA, a scales reading and
 * the battery level.
 */
data class BroadcastInfo(val ota: Boolean, val mac: String?, val scalesData: DSBLEScalesData?, val power: Int)
