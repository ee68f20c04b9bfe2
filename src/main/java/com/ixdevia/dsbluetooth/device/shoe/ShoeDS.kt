/*
 * Drives one shoe model over BLE. commandToData builds outgoing frames, and every one goes to a
 * single write characteristic. Each frame is 0xab 0xcd, then a length byte counting the bytes
 * after it, then a command byte and any arguments. Incoming notifications are appended to
 * receiveData in handleReceiveData, and parseBack tries to read one complete frame from that
 * buffer. Until it succeeds, bytes keep piling up. A parsed frame goes to syncHandler if it is a
 * sync frame, to notify if it is an auto frame, or otherwise to the callback of the oldest queued
 * write. The buffer is then cleared and the next queued action may start.
 */
package com.ixdevia.dsbluetooth.device.shoe

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.model.DSBLEShoeRTStep
import com.ixdevia.dsbluetooth.data.model.DSBLEVersion
import com.ixdevia.dsbluetooth.device.band.ShoeDSCharacteristicUUID
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.hexString
import com.ixdevia.dsbluetooth.utils.toUInt
import java.nio.ByteBuffer
import java.util.Date
import java.util.UUID

internal class ShoeDS internal constructor (device: BLEDevice, deviceData: DeviceData): Shoe(device, deviceData){
    init {
        // Turns on notifications for the data characteristic as soon as the object is built,
        // through the shared manager.
        BLEAPIManager.instance.mBLEManager.enableNotify(arrayOf(UUID.fromString(ShoeDSCharacteristicUUID.dataNotify.con)))
    }

    /**
     * Returns null while the buffer does not yet hold a whole frame, and the caller keeps
     * accumulating. Bytes 0 and 1 are never checked. Byte 2 is the length, so a complete frame is
     * length+3 bytes long: a length of 2 (command plus one data byte) means 5 bytes.
     */
    private fun parseBack(list: List<Byte>): ShoeBack?{
        if (list.size > 3) {
            var sync = false
            var result : List<Byte> = emptyList()
            val size = toUInt(list[2])
            var command: Byte = list[3]
            var subCommand: Byte = -1
            var auto = false
            // Command 0x04 is sync, and byte 4 is its sub-command.
            if (list[3] == 0x04.toByte()) {
                if (list.size < 5) return null
                sync = true
                subCommand = list[4]
                if (subCommand == 0.toByte()) {
                    if (size + 3 != list.size) return null
                    result = list.subList(5, list.size)
                } else if (subCommand == 1.toByte()) {
                    // Sub-command 1 is accepted when the buffer holds exactly 120 bytes or the
                    // length byte is 4. A length-4 frame leaves result empty.
                    if (list.size != 120 && size != 4) return null
                    if (list.size  == 120) {
                        result = list.subList(5, list.size)
                    }
                }
            } else if (list[3] == 0xaf.toByte()) {
                auto = true
                if (size + 3 != list.size || list.size < 5) return null
                command = list[4]
                result = list.subList(5, list.size)
            } else {
                if (size + 3 != list.size) return null
                command = list[3]
                result = list.subList(4, list.size)
            }
            return ShoeBack(command, subCommand, result, size, true, auto ,sync)
        } else{
            return null
        }
    }

    override fun commandToData(funcType: DSBLEFuncType, value: Any?): ByteArray? {
        return when (funcType) {
            DSBLEFuncType.time -> {
                val date = value as? Date
                if (date != null) {
                    // Seconds since the epoch, cut to Int and written big-endian (the ByteBuffer
                    // default). Length 5 covers command 0x00 plus these 4 bytes.
                    var time = (date.time / 1000).toInt()

                    val buffer = ByteBuffer.allocate(8)
                    buffer.put(0xab.toByte())
                    buffer.put(0xcd.toByte())
                    buffer.put(0x05.toByte())
                    buffer.put(0x00.toByte())
                    buffer.putInt(time)

                    buffer.array()
                }else{
                    // Without a Date, only command 0x00 is sent, with length 1.
                    byteArrayOf(0xab.toByte(), 0xcd.toByte(), 0x01.toByte(), 0x00.toByte())
                }
            }
            DSBLEFuncType.setPace -> byteArrayOf(0xab.toByte(), 0xcd.toByte(), 0x01.toByte(), 0x01.toByte())
            DSBLEFuncType.autoStep -> {
                if (value is Boolean) {
                    byteArrayOf(
                        0xab.toByte(),
                        0xcd.toByte(),
                        0x02.toByte(),
                        0x02.toByte(),
                        (if (value) 0x01 else 0x00).toByte()
                    )
                } else {
                    BLELog("${funcType} need Boolean")
                    null
                }
            }
            DSBLEFuncType.sync -> {
                // The low byte of the Int is added as the sub-command (length 2). Any other value
                // sends bare command 0x04.
                if (value is Int) {
                    byteArrayOf(
                        0xab.toByte(),
                        0xcd.toByte(),
                        0x02.toByte(),
                        0x04.toByte(),
                        value.toByte()
                    )
                }else {
                    byteArrayOf(
                        0xab.toByte(),
                        0xcd.toByte(),
                        0x01.toByte(),
                        0x04.toByte()
                    )
                }
            }
            DSBLEFuncType.battery -> byteArrayOf(0xab.toByte(), 0xcd.toByte(), 0x01.toByte(), 0x06.toByte())
            DSBLEFuncType.version -> byteArrayOf(0xab.toByte(), 0xcd.toByte(), 0x01.toByte(), 0x05.toByte())
            else -> super.commandToData(funcType, value)
        }
    }

    override fun dataToCommand(funcType: DSBLEFuncType, value: Any?, version: Int): Any? {
        val data = value as? ShoeBack
        if (data != null) {
            // Anything that is not a valid ShoeBack gives null.
            if (!data.isValid()) return null
            return when (funcType) {
            DSBLEFuncType.time -> true
            DSBLEFuncType.setPace -> DSBLEShoeRTStep.receiveData(data.data(), version)
            DSBLEFuncType.autoStep -> true
            // The payload is read as decimal text. toInt throws if it holds anything else.
            DSBLEFuncType.battery -> data.data().toByteArray().toString(Charsets.UTF_8).toInt()
            DSBLEFuncType.version -> DSBLEVersion.receive(data.data().toByteArray().toString(Charsets.UTF_8), version)
            else -> super.dataToCommand(funcType, value, version)
        } } else {
            return null
        }
    }

    override fun handleReceiveData(data: ByteArray) {
        super.handleReceiveData(data)
        // A frame can arrive split across several notifications, so bytes are collected before
        // parsing.
        receiveData.addAll(data.toList())
        BLELog("APP<--" + data.hexString)
        val back = parseBack(receiveData.toList())
        if (back != null) {
            var handle = true
            if (back.isSync()){
                if (back.subCommand() == 0.toByte()){
                    //成功返回数据len
                    val payload = back.data()
                    if (payload.size < 2) {
                        syncHandler.handleData(byteArrayOf())
                    } else {
                        // The first two payload bytes form a big-endian count. For example, 0x01
                        // 0x2c gives 256+44 = 300.
                        val chunk = SyncChunk(0, 120, 0, (toUInt(payload[0]) shl 8) + toUInt(payload[1]))
                        if (chunk.count() != 0) {
                            syncHandler.handleChunk(chunk)
                        } else {
                            // A zero count means there is nothing to fetch, so sync ends with
                            // empty data.
                            syncHandler.handleData(byteArrayOf())
                        }
                    }
                } else if (back.subCommand() == 1.toByte()) {
                    // The end marker is the frame of length 4; it carries no records.
                    if (back.size == 4) {
                        syncHandler.handleData(byteArrayOf())
                    } else {
                        // The handler gets the whole raw frame, header bytes included.
                        syncHandler.handleData(receiveData.toByteArray())
                    }
                } else {
                    // For an unknown sub-command the buffer is still cleared, but the queue does
                    // not advance.
                    handle = false
                }
            } else if (!back.isAuto()){
                val first = writeDataArray.firstOrNull()
                // The reply is matched to the oldest pending write. Its decoded value and validity
                // go to that write's callback.
                first?.callback?.invoke(dataToCommand(first.funcType, back, first.version), back.isValid())
            }else{
                val data = autoShoeTypeFor(back)
                notify?.invoke(data.first, data.second)
                // Pushed frames answer no request, so the write queue is left where it is.
                handle = false
            }
            // Runs for every parsed frame, so the next frame starts at index 0.
            receiveData.clear()
            if (handle){
                doNextAction()
            }
        }
    }

    override fun make(funcType: DSBLEFuncType, value: Any?, function: ((Any?, Boolean) -> Unit)?) {
        when (funcType) {
            // Sync skips the write queue and is driven by syncHandler; value and function are
            // ignored here.
            DSBLEFuncType.sync -> {
                syncHandler.start()
            }
            else -> {
                super.make(funcType, value, function)
            }
        }
    }

    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String {
        return ShoeDSCharacteristicUUID.dataWrite.con
    }

    private fun autoShoeTypeFor(back: ShoeBack): Pair<DSBLEAutoType, Any?>{
        return if (back.command() == 0.toByte()) {
            // Command 0 is a real-time step report, decoded with version 1. Every other command is
            // reported as other, with null.
            DSBLEAutoType.step to DSBLEShoeRTStep.receiveData(back.data(), 1)
        } else {
            DSBLEAutoType.other to null
        }
    }
}
