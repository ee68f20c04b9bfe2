/*
 * Splits a byte stream into fixed 8-byte step records and turns each one into a DSBLEShoeStepInfo.
 * parserStep walks the input one record at a time and skips records made of eight -1 bytes. It
 * passes each other record to createShoeSyncDataStruct, which unpacks the big-endian fields. The
 * timestamp in seconds then becomes a Date, and the type code maps to DSBLEShoeStepType, falling
 * back to other.
 */
package com.ixdevia.dsbluetooth.device.shoe

import com.ixdevia.dsbluetooth.data.enums.DSBLEShoeStepType
import com.ixdevia.dsbluetooth.data.model.DSBLEShoeStepInfo
import com.ixdevia.dsbluetooth.utils.toUInt
import java.util.Date

internal object ShoeDataParser {
    val kDataLength = 8

    /**
     * Any chunk equal to this all-0xFF pattern is skipped by parserStep and yields no entry.
     */
    val invalidData = listOf<Byte>(-1, -1, -1, -1, -1, -1, -1, -1)

    // Record layout: 4-byte timestamp, 4-bit type, 12-bit step, 2-byte speed
    private fun createShoeSyncDataStruct(data: List<Byte>): ShoeSyncDataStruct? {
        if (data.size != kDataLength) {
            return null
        }
        val info = ShoeSyncDataStruct()

        val timestamp: Int =
            (data[0].toUInt() shl 24) + (data[1].toUInt() shl 16) + (data[2].toUInt() shl 8) + data[3].toUInt()
        info.timestamp = timestamp

        val type: Int = data[4].toUInt() shr 4
        info.type = type

        // The low nibble of byte 4 is the high part of the step; bytes 0x2A, 0x10 give type 2 and
        // step 0xA10 = 2576.
        val step: Int = ((data[4].toUInt() and 0xf) shl 8) + data[5].toUInt()
        info.step = step

        val speed: Int = (data[6].toUInt() shl 8) + data[7].toUInt()
        info.speed = speed

        return info
    }

    internal fun parserStep(data: List<Byte>): List<DSBLEShoeStepInfo> {
        if (data.isEmpty()) {
            return emptyList()
        }
        val stepsData: MutableList<DSBLEShoeStepInfo> = mutableListOf()
        var start: Int = 0
        // Only whole records are read, so a 20-byte input yields chunks 0..7 and 8..15 and drops
        // bytes 16..19.
        while (start + kDataLength <= data.size) {
            val chunk: List<Byte> = data.subList(start, start + kDataLength)
            start += kDataLength
            if (chunk != invalidData) {
                val info = this.createShoeSyncDataStruct(chunk) ?: continue
                // Converting to Long before the multiply keeps the seconds-to-milliseconds result
                // from overflowing Int.
                val timestamp = info.timestamp.toLong() * 1000
                val date = Date(timestamp)

                val type = DSBLEShoeStepType.values().find { it.type == info.type }
                    ?: DSBLEShoeStepType.other

                val step = DSBLEShoeStepInfo(date, type, info.step, info.speed)

                stepsData.add(step)
            }
        }
        return stepsData.toList()
    }
}
