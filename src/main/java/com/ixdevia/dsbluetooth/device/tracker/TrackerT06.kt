/*
 * Builds text commands for a tracker and turns its text replies into typed results. commandToData
 * writes each request as a command name, an optional "=" and argument, then the line terminator,
 * and sendCharacteristicUUID sends it all to the one write characteristic. handleReceiveData
 * collects notified bytes until CR LF arrives. It hands auto reports to notify through
 * autoTypeFor, or passes the reply to the head of writeDataArray through dataToCommand and then
 * calls doNextAction. make hands bind requests to bindHandler and drops dfu requests before they
 * reach the inherited queue.
 */
package com.ixdevia.dsbluetooth.device.tracker

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DSBLETrackerAutoType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.TrackerCommand
import com.ixdevia.dsbluetooth.data.cmd.TrackerCommandT06
import com.ixdevia.dsbluetooth.data.enums.DSBLEHourSystemType
import com.ixdevia.dsbluetooth.data.enums.DSBLELanguageType
import com.ixdevia.dsbluetooth.data.model.DSBLEGsensor
import com.ixdevia.dsbluetooth.data.model.DSBLETrackerCast
import com.ixdevia.dsbluetooth.data.model.DSBLETrackerCastLog
import com.ixdevia.dsbluetooth.data.model.DSBLEVersion
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback
import com.ixdevia.dsbluetooth.device.band.TrackerT06CharacteristicUUID
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLEDateUtil
import com.ixdevia.dsbluetooth.utils.BLEDefine
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.select
import com.ixdevia.dsbluetooth.utils.toUInt

import java.util.Date
import java.util.UUID

internal open class TrackerT06(device: BLEDevice, deviceData: DeviceData) : Tracker(device, deviceData) {

    /**
     * Built on first access, so reading or setting bindCallback is enough to create the handler.
     */
    internal val bindHandler by lazy { TrackerBindHandler(this) }
    /**
     * Holds no state of its own; the callback lives in bindHandler, so it survives only as long as
     * that handler.
     */
    override var bindCallback: DSBLEBindCallback?
        get() = bindHandler.callback
        set(value) {
            bindHandler.callback = value
        }

    /**
     * Every command builder and the autoTypeFor call in handleReceiveData read their command names
     * from this at call time, so assigning another TrackerCommand changes all later commands.
     */
    internal var command: TrackerCommand = TrackerCommandT06()

    init {
        // Runs at construction through the shared BLEAPIManager, so notifications on dataNotify,
        // which feed handleReceiveData, are on before any command is written.
        BLEAPIManager.instance.mBLEManager.enableNotify(UUID.fromString(TrackerT06CharacteristicUUID.dataNotify.con))
    }

    /**
     * Returns null, so nothing is sent, when a branch gets a value type it cannot use. Types not
     * handled here go to the superclass.
     */
    override fun commandToData(funcType: DSBLEFuncType, value: Any?): ByteArray? {
        var content = ""
        when (funcType) {
            DSBLEFuncType.bind -> {
                content += command.CMD_BIND
            }
            DSBLEFuncType.dfu -> {
                content += command.CMD_UPGB
            }
            DSBLEFuncType.reset -> {
                timeInterval = 0L//发命令前清空时间间隔
                content += command.CMD_RESET
                content += "=1"
            }
            DSBLEFuncType.reboot -> {
                content += command.CMD_REBOOT
            }
            DSBLEFuncType.time -> {
                // A null value sends the bare command, which reads the time instead of setting it.
                if (value == null) {
                    content += command.CMD_TIME
                } else if (value is Date) {
                    content += command.CMD_TIME
                    content += "="
                    // Always 14 digits. If shareDateFormat returns null, the !! throws.
                    content += BLEDateUtil.shareDateFormat("yyyyMMddHHmmss")!!.format(value)
                } else {
                    BLELog("$funcType need Date/null")
                    return null
                }
            }
            DSBLEFuncType.version -> {
                content += command.CMD_VER
            }
            DSBLEFuncType.gsensor -> {
                content += command.CMD_GSENSOR
            }
            DSBLEFuncType.hourSystem -> {
                if (value is DSBLEHourSystemType) {
                    content += command.CMD_TIMEFORMAT
                    content += "="
                    content += value.type
                } else if (value is Int) {
                    content += command.CMD_TIMEFORMAT
                    content += "="
                    content += value
                } else content += command.CMD_TIMEFORMAT
            }
            DSBLEFuncType.language -> {
                if (value is DSBLELanguageType) {
                    content += command.CMD_LAN_SET
                    content += "="
                    content += value.type
                } else if (value is Int) {
                    content += command.CMD_LAN_SET
                    content += "="
                    content += value
                } else {
                    BLELog("$funcType need DSBLELanguageType/Int")
                    return null
                }
            }
            DSBLEFuncType.cast -> {
                if (value is DSBLETrackerCast) {
                    content += command.CMD_CAST
                    content += "="
                    content += value.send()
                } else {
                    BLELog("$funcType need DSBLETrackerCast")
                    return null
                }
            }
            DSBLEFuncType.fish -> {
                if (value is Boolean) {
                    content += command.CMD_FISH
                    content += "="
                    content += value.select("1", "0")
                } else {
                    BLELog("$funcType need Boolean")
                    return null
                }
            }
            DSBLEFuncType.battery -> {
                content += command.CMD_BATT
            }
            DSBLEFuncType.sn -> {
                if (value is String) {
                    content += command.CMD_SN
                    content += "="
                    content += value
                } else content += command.CMD_SN
            }
            DSBLEFuncType.act -> {
                if (value is Boolean) {
                    content += command.CMD_ACT
                    content += if (value) "=1" else "=0"
                } else {
                    BLELog("$funcType need Boolean")
                    return null
                }
            }
            DSBLEFuncType.syncperiod -> {
                if (value == null) {
                    content += command.CMD_SYNCPERIOD
                } else if (value is Int) {
                    content += command.CMD_SYNCPERIOD
                    content += "="
                    // Zero-padded to four digits, so 30 becomes "0030" and the content is
                    // CMD_SYNCPERIOD + "=0030" plus the terminator.
                    content += "%04d".format(value)
                } else {
                    BLELog("$funcType need int")
                    return null
                }
            }
            else -> return super.commandToData(funcType, value)
        }
        // Every built command gets the terminator, and toByteArray encodes the string as UTF-8.
        content += BLEDefine.BLE_STRRETURN
        return content.toByteArray()
    }

    /**
     * Both a value that is not a TrackerBack and a reply that failed give null, so callers cannot
     * tell them apart.
     */
    override fun dataToCommand(funcType: DSBLEFuncType, value: Any?, version: Int): Any? {
        val data = (value as? TrackerBack) ?: return null
        if (!data.isOk) return null//非ok的返回,全为null
        return when (funcType) {
            DSBLEFuncType.common -> data.raw
            DSBLEFuncType.reset -> true
            DSBLEFuncType.reboot -> true
            // True only for exactly "1"; any other value, including the OK of a setting, gives
            // false.
            DSBLEFuncType.bind -> data.value == "1"
            DSBLEFuncType.gsensor -> DSBLEGsensor.receive(data.value, version)
            DSBLEFuncType.hourSystem -> {
                // Maps "1" to Hour24 and "0" to Hour12; any other text gives null.
                when (data.value) {
                    "1" -> DSBLEHourSystemType.Hour24
                    "0" -> DSBLEHourSystemType.Hour12
                    else -> null
                }
            }
            DSBLEFuncType.language -> {
                // A value that is no known language code (such as the OK of a setting) yields null.
                val type = data.value.toIntOrNull()
                DSBLELanguageType.values().firstOrNull {
                    it.type == type
                }
            }
            // Time, battery, sn, act and syncperiod come back as the raw value text, with no
            // parsing.
            DSBLEFuncType.time -> data.value
            DSBLEFuncType.version -> DSBLEVersion.receive(data.value, version)
            DSBLEFuncType.cast -> DSBLETrackerCast.receive(data.value, version)
            DSBLEFuncType.battery -> data.value
            DSBLEFuncType.fish -> data.value == "1"
            DSBLEFuncType.sn -> data.value
            DSBLEFuncType.act -> data.value
            DSBLEFuncType.syncperiod -> data.value
            else -> super.dataToCommand(funcType, value, version)
        }
    }

    /**
     * The device may send one message in several notifications, so bytes build up in receiveData
     * until it holds more than two bytes and ends in 0x0d 0x0a.
     */
    override fun handleReceiveData(data: ByteArray) {
        super.handleReceiveData(data)
        receiveData.addAll(data.toList())
        if (receiveData.size > 2 &&
            receiveData[receiveData.size - 1].toUInt() == 0x0a &&
            receiveData[receiveData.size - 2].toUInt() == 0x0d) {
            //判断结尾 0x0d 0x0a
            var isCallback = true
            var result = String(receiveData.toByteArray())
                .replace(BLEDefine.BLE_STRRETURN, "")
                .replace(BLEDefine.BLE_STRN, "")
            result.let {
                // A reply counts as failed if resultERR appears anywhere in it, not just at its
                // start.
                val okStatus = !it.contains(BLEDefine.resultERR)
                var key = it
                var value = BLEDefine.resultOK
                // Only an exact two-way split gives a key and a value. A reply with the separator
                // twice splits into three parts, so key stays the whole text and value stays
                // resultOK.
                val parts = it.split(BLEDefine.BLE_CMD_GET)
                if(parts.size == 2){
                    key = parts[0]
                    value = parts[1]
                }

                // An auto report sets isCallback to false, so an unsolicited message that arrives
                // between a write and its reply does not move the queue on.
                if (result.contains(BLEDefine.BLE_NT)) {//自动上报
                    BLELog("Auto<--$result")
                    val back = autoTypeFor(TrackerBack(it,key,value,okStatus),
                        command
                    )
                    notify?.invoke(back.type, back.data)
                    isCallback = false
                } else {//是消息回调
                    BLELog("Data<--$result")
                    // The reply goes to the head of the queue by order alone, and the entry is not
                    // removed here. With an empty queue the reply is logged and dropped.
                    if (writeDataArray.isNotEmpty()) {
                        writeDataArray.first().callback?.invoke(
                            dataToCommand(writeDataArray.first().funcType,
                                TrackerBack(it,key,value,okStatus), writeDataArray.first().version
                            )
                            , okStatus)
                    }
                }

            }

            // Cleared after every complete message, auto reports too, so the next bytes start a
            // new message.
            receiveData.clear()//清空缓存
            if (isCallback) doNextAction()
        }
    }

    /**
     * For bind, function is never called and the request skips the queue. A dfu request is dropped
     * without calling function at all.
     */
    internal override fun make(funcType: DSBLEFuncType, value: Any?, function: ((data: Any?, success: Boolean) -> Unit)?) {
        if (funcType == DSBLEFuncType.bind) {
            bindHandler.handleRequest()
            return
        }
        if (funcType == DSBLEFuncType.dfu) return
        super.make(funcType, value, function)
    }

    /**
     * funcType is ignored, and every command goes to the same write characteristic.
     */
    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String {
        return TrackerT06CharacteristicUUID.dataWrite.con
    }

    /**
     * CMD_CASTLOG is checked before CMD_CASTRESULT, so a report matching both is treated as
     * gsensor data. The isNotBlank guards matter because contains("") is true for every string;
     * without them an empty command name would match every report.
     */
    fun autoTypeFor(data: TrackerBack, command: TrackerCommand): TrackerAutoData {
        val result = data.raw
        if (command.CMD_CASTLOG.isNotBlank() && result.contains(command.CMD_CASTLOG)) {
            //自动上报 gsensor 数据,以 ; 分隔
            return TrackerAutoData(DSBLETrackerAutoType.gsensor, data.value.split(";").mapNotNull {
                // Each piece from the ";" split is parsed with version 0, and mapNotNull drops
                // those that give null. A trailing ";" makes an empty last piece that goes through
                // receive as well.
                DSBLEGsensor.receive(it,0) as DSBLEGsensor?
            }.toList())

        } else if (command.CMD_CASTRESULT.isNotBlank() && result.contains(command.CMD_CASTRESULT)) {
            //自动上报 cast 结果
            return TrackerAutoData(
                DSBLETrackerAutoType.cast,
                DSBLETrackerCastLog.receive(data.value, 0)
            )
        } else {
            //其他自动上报
            return TrackerAutoData(DSBLETrackerAutoType.other, data.value)
        }
    }
    
}
