/*
 * Parses one received frame into a result object. Checks run in this order: size, header byte,
 * declared length, then CRC. The parser then splits out the command byte, its length byte and its
 * data, and flags data and sync-data commands. Any failed check gives null.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.cmd.BandCommand2
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.CrcUtil
import com.ixdevia.dsbluetooth.utils.toShort
import com.ixdevia.dsbluetooth.utils.toUInt

class BandByteBack {

    var packageLen: Short = 0
    var cmdLen: Int = 0
    var cmd: Byte = -1
    var cmdData: List<Byte> = listOf()
    var success: Boolean = false
    var notify: Boolean = false

    var sync: Boolean = false
    var syncData: Boolean = false

    companion object {

        val header: Byte = 0xAB.toByte()

        fun dataBack(data: List<Byte>, cmdType: BandCommand2): BandByteBack? {
            val bleByteBack = BandByteBack()

            // A frame needs the 6-byte header plus the cmd and length bytes; shorter input returns
            // null.
            if (data.size <= 7) {
                BLELog("Data must bigger than 7")
                return null
            }

            if (data[0] != header) {
                BLELog("HEADER not include 0xAB")
                return null
            }

            // success
            if (data[1] == 0xB2.toByte()) {
                // Any other status byte still parses, but success stays false.
                bleByteBack.success = true
            }

            // Declared length covers bytes from index 6 on. For example, a 10-byte frame must
            // declare 4.
            val packageLen = data.subList(4, 6).toByteArray().toShort()

            if ((data.size - 6).toShort() != packageLen) {
                return null
            } else {
                bleByteBack.packageLen = packageLen
            }

            val funcData = data.subList(6, data.size)
            // The stored CRC in bytes 2–3 must equal the CRC-16/XModem of cmd, length and data.
            val crc16 = data.subList(2, 4).toByteArray().toShort()
            val checkCrc = CrcUtil.crc16XModem(funcData.toByteArray()).toShort()

            if (crc16 != checkCrc) {
                BLELog("CRC is not match")
                return null
            } else {
                bleByteBack.syncData = true
            }

            bleByteBack.cmd = data[6]
            // cmdLen is never compared with cmdData's size.
            bleByteBack.cmdLen = data[7].toUInt()
            // This is the data from byte 8 on. An 8-byte frame gives an empty list.
            bleByteBack.cmdData = funcData.subList(2, funcData.size).toList()

            // DATA and SYNC_DATA set notify. Only SYNC_DATA also sets sync.
            if (bleByteBack.cmd == cmdType.DATA || bleByteBack.cmd == cmdType.SYNC_DATA) {
                bleByteBack.notify = true

                if (bleByteBack.cmd == cmdType.SYNC_DATA) {
                    bleByteBack.sync = true
                }
            }

            return bleByteBack

        }

    }

}
