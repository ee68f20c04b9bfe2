/*
 * Encodes push commands for this band into byte packets, and hands every other function type to
 * BandB521 unchanged. The push payload is wrapped in a body made of a 0x13 tag, a length byte and
 * the payload. A CRC16 XModem of that body is computed. The packet is then built from the AB A1
 * header, the CRC, the body length and the body in reverse byte order.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.ListByteInit
import com.ixdevia.dsbluetooth.utils.CrcUtil
import com.ixdevia.dsbluetooth.utils.toUInt

class BandD15WW (
    device: BLEDevice,
    deviceData: DeviceData
) : BandB521(device, deviceData) {

    override fun commandToData(funcType: DSBLEFuncType, data: Any?): ByteArray? {

        when (funcType) {
            DSBLEFuncType.push -> {
                if (data is DSBLEPushData) {
                    timeInterval = 0L
                    val payload = data.sendData()
                    val bodyList = mutableListOf<Byte>()

                    bodyList.add(0x13)
                    val len = payload.size.toByte()
                    bodyList.add(len)
                    bodyList.addAll(payload)
                    val body = bodyList.toByteArray()

                    // The CRC covers the tag, length and payload in forward order, even though the
                    // packet carries them reversed.
                    val crcCode = CrcUtil.crc16XModem(body)
                    // Counts the 0x13 tag and the length byte plus the payload. For example, a
                    // 5-byte payload gives len 5 and bodyLen 7, matching bodyList's size.
                    val bodyLen  = len.toUInt() + 2

                    // Packet: AB A1 header, CRC of the body, body length, then the body in reverse order
                    val packageList = mutableListOf<Byte>()
                    packageList.add(0xAB.toByte())
                    packageList.add(0xA1.toByte())
                    packageList.addAll(ListByteInit(crcCode.toShort())!!)
                    packageList.addAll(ListByteInit(bodyLen.toShort())!!)
                    // Reversal puts the tag last; for example, tag, len, p1, p2 becomes p2, p1,
                    // len, tag.
                    packageList.addAll(bodyList.reversed())
                    return packageList.toByteArray()
                } else {
                    // Any other data type is only logged and reaches the final return null.
                    BLELog("$funcType need DSBLEPushData")
                }
            }

            else -> {
                return super.commandToData(funcType, data)
            }
        }
        return null
    }

}
