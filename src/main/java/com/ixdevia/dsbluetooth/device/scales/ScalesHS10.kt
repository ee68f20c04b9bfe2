/*
 * Drives an HS10 scale over BLE by turning DSBLEFuncType commands into byte frames for the
 * dataWrite characteristic and decoding its replies. Notified bytes are collected until a two-byte
 * packet closes a reply. handleReceiveData then answers the first entry of writeDataArray and
 * calls doNextAction. commandToData also sets timeInterval for each command. Dates travel packed,
 * with the year offset from 2017 in the high nibble and a 1-based month in the low nibble, both
 * when written and when decoded.
 */
package com.ixdevia.dsbluetooth.device.scales

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.enums.DSBLEScalesType
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData
import com.ixdevia.dsbluetooth.device.band.ScalesHS10CharacteristicUUID
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.getHexString
import com.ixdevia.dsbluetooth.utils.toUInt
import java.util.Calendar
import java.util.Date
import java.util.UUID

internal class ScalesHS10 internal constructor(
    device: BLEDevice,
    deviceData: DeviceData
) : Scales(device, deviceData) {

    /**
     * Registers the dataNotify characteristic with the shared manager as soon as the object is
     * built, before any command is sent.
     */
    init {
        BLEAPIManager.instance.mBLEManager.setNotifyUUIDs(
            arrayOf(
                UUID.fromString(ScalesHS10CharacteristicUUID.dataNotify.con)
            )
        )
    }

    override fun commandToData(
        funcType: DSBLEFuncType,
        value: Any?
    ): ByteArray? {
        // 10 is the default for every command: sync raises it to 60, the unit and pregnant frames
        // drop it to 0, and types handed to the superclass keep 10.
        timeInterval = 10L
        when (funcType) {
            DSBLEFuncType.time -> {
                return (value as? Date)?.let {
                    val calendar = Calendar.getInstance()
                    calendar.time = it
                    // Example: 15 March 2020 14:05:09 gives F1 33 0F 0E 05 09, since (2020 - 2017)
                    // shl 4 is 0x30, plus month 3. Only years 2017 to 2032 fit the four-bit offset
                    // that scalesTimeBy reads back. A value that is not a Date sends F1 00.
                    byteArrayOf(
                        0xF1.toByte(),
                        (((calendar[Calendar.YEAR] - 2017) shl 4) + (calendar[Calendar.MONTH] + 1)).toByte(), //年月
                        calendar[Calendar.DAY_OF_MONTH].toByte(), //日
                        calendar[Calendar.HOUR_OF_DAY].toByte(), //时
                        calendar[Calendar.MINUTE].toByte(), //分
                        calendar[Calendar.SECOND].toByte() //秒
                    )
                } ?: byteArrayOf(0xF1.toByte(), 0x00.toByte())
            }
            DSBLEFuncType.sync -> {
                timeInterval = 60L
                return byteArrayOf(
                    0xF2.toByte(), 0x00.toByte()
                )
            }
            // Shares the 0xF1 opcode with the time command and differs only by the 0x01 second
            // byte.
            DSBLEFuncType.clearData -> {
                return byteArrayOf(
                    0xF1.toByte(), 0x01.toByte()
                )
            }
            DSBLEFuncType.wUnit -> {
                // Frames are eleven bytes starting with 0xFD, and the last byte is the XOR of the
                // first ten, e.g. 0xFD xor 0x01 = 0xFC for the non-kg frame. A value that is not
                // Boolean is logged and yields null.
                return (value as? Boolean)?.let { kg ->
                    timeInterval = 0L
                    if (kg) {
                        byteArrayOf(
                            0xFD.toByte(), 0x00, 0x00, 0x00, 0x00, 0x00,
                            0x00, 0x00, 0x00, 0x00, 0xFD.toByte()
                        )
                    } else {
                        byteArrayOf(
                            0xFD.toByte(), 0x00, 0x01, 0x00, 0x00, 0x00,
                            0x00, 0x00, 0x00, 0x00, 0xFC.toByte()
                        )
                    }
                } ?: kotlin.run {
                    BLELog("$funcType need Boolean")
                    null
                }
            }
            DSBLEFuncType.pregnant -> {
                // Same frame layout as the unit command, with the switch in the second byte: 0xFD
                // xor 0x38 = 0xC5 for on and 0xFD xor 0x37 = 0xCA for off.
                return (value as? Boolean)?.let { isOn ->
                    timeInterval = 0L
                    if (isOn) {
                        byteArrayOf(
                            0xFD.toByte(), 0x38, 0x00, 0x00, 0x00, 0x00,
                            0x00, 0x00, 0x00, 0x00, 0xC5.toByte()
                        )
                    } else {
                        byteArrayOf(
                            0xFD.toByte(), 0x37, 0x00, 0x00, 0x00, 0x00,
                            0x00, 0x00, 0x00, 0x00, 0xCA.toByte()
                        )
                    }
                } ?: kotlin.run {
                    BLELog("$funcType need Boolean")
                    null
                }
            }
            else -> {
                return super.commandToData(funcType, value)
            }
        }
    }

    override fun handleReceiveData(value: ByteArray) {
        super.handleReceiveData(value)
        receiveData.addAll(value.toList())

        // Bytes accumulate in receiveData across notifications, and only a two-byte packet ends a
        // reply, so packets of any other length return here and wait.
        if (value.size != 2) {
            return
        }

        BLELog("Data<--${receiveData.toByteArray().getHexString()}")
        // Drops the closing packet and keeps the payload that came before it; that packet's first
        // byte names the reply type and its second byte the status.
        val resp = receiveData.subList(0, receiveData.size - 2)
        val type = value[0].toUInt()
        if (type == 0xF1) {
            // With fewer than five payload bytes, date is null but the callback still reports
            // success.
            var date: Date? = scalesTimeBy(resp.toByteArray())
            writeDataArray.firstOrNull()?.callback?.invoke(date, true)
        } else if (type == 0xF2) {
            val code = value[1].toUInt()
            if (code == 0) {
                // Each record is ten bytes, so 20 payload bytes give two records; any remainder
                // fails the whole sync with (null, false).
                if (resp.size % 10 == 0) {
                    val result = mutableListOf<DSBLEScalesData>()
                    for (i in 0 until resp.size step 10) {
                        val record = resp.subList(i, i + 10).toByteArray()
                        val data = scalesDataBy(record)
                        if (data != null) {
                            result.add(data)
                        }
                    }
                    writeDataArray.firstOrNull()?.callback?.invoke(result, true)
                } else {
                    writeDataArray.firstOrNull()?.callback?.invoke(null, false)
                }
            } else if (code == 1) {
                // Status 1 reports success with no data; any other status invokes no callback.
                writeDataArray.firstOrNull()?.callback?.invoke(null, true)
            }
        }
        // Runs for every terminated reply, including unknown types that invoked no callback.
        doNextAction()
    }

    /**
     * Every command, whatever its type, goes to the same dataWrite characteristic.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String? {
        return ScalesHS10CharacteristicUUID.dataWrite.con
    }

    companion object {
        /**
         * Example: a first byte of 0x33 gives year 2020 and Calendar month 2 (March). Time zone
         * and unset fields come from Calendar.getInstance, and milliseconds are zeroed. Returns
         * null below five bytes.
         */
        internal fun scalesTimeBy(bytes: ByteArray): Date? {
            if (bytes.size >= 5) {
                val year = (bytes[0].toUInt() shr 4 and 0x0F) + 2017 //高4位年
                val month = (bytes[0].toUInt() and 0x0F) - 1 //低4位月
                val day = bytes[1].toUInt() //日
                val hour = bytes[2].toUInt() //时
                val minute = bytes[3].toUInt() //分
                val second = bytes[4].toUInt() //秒

                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                calendar.set(Calendar.SECOND, second)
                calendar.set(Calendar.MILLISECOND, 0)
                return calendar.time
            }
            return null
        }

        /**
         * Record layout: bytes 0 to 4 hold the date. The byte five from the end holds the type in
         * its high nibble and the top weight bits in its low nibble. The next byte holds the low
         * eight weight bits, and the last three hold the impedance.
         */
        internal fun scalesDataBy(bytes: ByteArray): DSBLEScalesData? {
            if (bytes.size >= 10) {
                // The !! never fires, since exactly five bytes are passed.
                val date = scalesTimeBy(bytes.copyOfRange(0, 5))!!

                val typeBits = (bytes[bytes.size - 5].toUInt() and 0xF0)
                val type = when (typeBits) {
                    0xF0 -> DSBLEScalesType.fat
                    0xE0 -> DSBLEScalesType.body
                    0xB0 -> DSBLEScalesType.baby
                    0xA0 -> DSBLEScalesType.kitchen
                    else -> {
                        DSBLEScalesType.other
                    }
                }
                // Twelve-bit weight: 0xE1 then 0x2C gives body type and 0x12C = 300.
                val weight = (bytes[bytes.size - 5].toUInt() and 0x0F shl 8) +
                        bytes[bytes.size - 4].toUInt()

                // Least significant byte first: 0x10 0x02 0x00 gives 0x000210 = 528.
                val impedance = (bytes[bytes.size - 1].toUInt() shl 16) +
                        (bytes[bytes.size - 2].toUInt() shl 8) +
                        bytes[bytes.size - 3].toUInt()

                // Kitchen weights stay unscaled; every other type, other included, is multiplied
                // by 100, so 300 becomes 30000.0.
                val weightFactor = when (type) {
                    DSBLEScalesType.kitchen -> 1.0
                    else -> 100.0
                }

                return DSBLEScalesData(
                    date,
                    type,
                    weight * weightFactor,
                    impedance
                )
            } else {
                return null
            }
        }
    }
}
