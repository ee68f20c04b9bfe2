/*
 * Turns app-level function requests into framed byte commands for a band, and turns the band's
 * framed replies and notifications back into app values. commandToData checks the shape of each
 * request's data and builds a payload. createCommand then takes the command code from bandCommand
 * and wraps it with a header, a CRC and a length; dataToCommand reverses this for reply frames.
 * handleReceiveData gathers notification fragments, parses them with the same bandCommand table,
 * and routes each frame to the sync handler, the notify callback or the callback of the first
 * queued write. Sync and bind requests skip the generic write path and use lazily created
 * handlers.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.BandCommand2
import com.ixdevia.dsbluetooth.data.cmd.BandCommand2Base
import com.ixdevia.dsbluetooth.data.enums.DSBLEBrightType
import com.ixdevia.dsbluetooth.data.enums.DSBLEHourSystemType
import com.ixdevia.dsbluetooth.data.enums.DSBLELanguageType
import com.ixdevia.dsbluetooth.data.enums.DSBLEUnitType
import com.ixdevia.dsbluetooth.data.model.DSBLEAlarm
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure
import com.ixdevia.dsbluetooth.data.model.DSBLEHRMonitor
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData
import com.ixdevia.dsbluetooth.data.model.DSBLERestMode
import com.ixdevia.dsbluetooth.data.model.DSBLESedentary
import com.ixdevia.dsbluetooth.data.model.DSBLESportInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESportSet
import com.ixdevia.dsbluetooth.data.model.DSBLEUserInfo
import com.ixdevia.dsbluetooth.data.model.DSBLEVersion
import com.ixdevia.dsbluetooth.data.model.DSBLEVibrationSet
import com.ixdevia.dsbluetooth.data.model.DSBLEWeather
import com.ixdevia.dsbluetooth.data.model.DSBLEWristingTime
import com.ixdevia.dsbluetooth.device.DSBLEDataCallback
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.CrcUtil
import com.ixdevia.dsbluetooth.utils.ListByteInit
import com.ixdevia.dsbluetooth.utils.getHexString
import com.ixdevia.dsbluetooth.utils.toFloat
import com.ixdevia.dsbluetooth.utils.toInt
import com.ixdevia.dsbluetooth.utils.toShort
import com.ixdevia.dsbluetooth.utils.toUInt

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone
import java.util.UUID

/**
 * Band variant that speaks the framed byte protocol: each command is built by createCommand and
 * each reply is parsed by BandByteBack.dataBack using the same bandCommand table.
 */
open class BandByte internal constructor(
    device: BLEDevice,
    deviceData: DeviceData,
) : Band(device, deviceData) {
    /**
     * Created on first use, so a band that never binds never builds a ByteBindHandler; reading or
     * setting bindCallback also triggers creation.
     */
    private val bindHandlerDelegate = lazy { ByteBindHandler(this) }
    /**
     * Same lazy pattern as the bind handler; make(sync) and every sync frame in handleReceiveData
     * go through this one instance.
     */
    private val syncHandlerDelegate = lazy { ByteSyncHandler(this) }
    /**
     * Single code table shared by encoding (createCommand) and decoding (BandByteBack.dataBack and
     * autoTypeFor), so replacing it changes both directions at once.
     */
    internal var bandCommand: BandCommand2 = BandCommand2Base()


    /**
     * Notifications on the data characteristic are enabled at construction, before any command is
     * written, so replies to the first write can arrive through handleReceiveData.
     */
    init {
        BLEAPIManager.instance.mBLEManager.enableNotify(
            UUID.fromString(BandDSCharacteristicUUID.dataNotify.con)
        )
    }

    /**
     * Returns the complete frame to write, or null when the data does not match what the function
     * type expects (a log line names the expected type) or when ListByteInit yields null. Types
     * not handled here fall through to the superclass.
     */
    override fun commandToData(
        funcType: DSBLEFuncType,
        data: Any?,
    ): ByteArray? {
        BLELog("send --> funcType:$funcType")
        val list: List<Byte>? = when (funcType) {
            // These types carry no parameters, so the single zero byte is only a placeholder
            // payload.
            DSBLEFuncType.bind,
            DSBLEFuncType.clearData,
            DSBLEFuncType.antiLost,
            -> createCommand(funcType, listOf(0))

            DSBLEFuncType.target -> {
                when (data) {
                    is Int -> {
                        // A null from ListByteInit returns null from the whole method, not just
                        // from this branch, so nothing is framed.
                        val payload = ListByteInit(data)
                            ?: return null
                        createCommand(funcType, payload)
                    }

                    else -> {
                        BLELog("$funcType need Int")
                        null
                    }
                }
            }

            // A single alarm and a list of alarms share one command; for a list, each alarm's
            // bytes are concatenated in list order into one payload.
            DSBLEFuncType.alarm -> {
                when {
                    data is DSBLEAlarm -> {
                        createCommand(funcType, data.sendData())
                    }

                    data is List<*> -> {
                        val list = ArrayList<Byte>()
                        data.forEach {
                            // The unchecked cast throws ClassCastException if any element is not a
                            // DSBLEAlarm. An empty list yields an empty payload with length byte
                            // 0.
                            val model = (it as DSBLEAlarm).sendData()
                            list += model
                        }
                        createCommand(funcType, list)
                    }

                    else -> {
                        BLELog("$funcType need DSBLEAlarm/List<DSBLEAlarm>")
                        null
                    }
                }
            }

            // A DSBLEUserInfo sets the values; anything else, including null, sends the [0]
            // payload, which createCommand turns into the USER_INFO query code instead of
            // SET_USER_INFO.
            DSBLEFuncType.userInfo -> {
                when (data) {
                    is DSBLEUserInfo -> {
                        // Throws NullPointerException if sendData returns null, as do the other !!
                        // payload conversions in this method.
                        createCommand(funcType, data.sendData()!!)
                    }

                    else -> {
                        createCommand(funcType, listOf(0))
                    }
                }
            }

            // Same single-or-list handling as alarm; each element must be a DSBLESedentary with a
            // non-null sendData.
            DSBLEFuncType.sedentary -> {
                when {
                    data is DSBLESedentary -> {
                        createCommand(funcType, data.sendData()!!)
                    }

                    data is List<*> -> {
                        val list = ArrayList<Byte>()
                        data.forEach {
                            val model = (it as DSBLESedentary).sendData()!!
                            list += model
                        }
                        createCommand(funcType, list)
                    }


                    else -> {
                        BLELog("$funcType need DSBLESedentary/List<DSBLESedentary>")
                        null
                    }
                }
            }

            // Same single-or-list handling as alarm and sedentary, for DSBLEWristingTime items.
            DSBLEFuncType.wristingTime -> {

                when {
                    data is DSBLEWristingTime -> {
                        createCommand(funcType, data.sendData()!!)
                    }

                    data is List<*> -> {
                        val list = ArrayList<Byte>()
                        data.forEach {
                            val model = (it as DSBLEWristingTime).sendData()!!
                            list += model
                        }
                        createCommand(funcType, list)
                    }


                    else -> {
                        BLELog("$funcType need DSBLEWristingTime/List<DSBLEWristingTime>")
                        null
                    }
                }

            }

            // A Date sets the band clock; any other value sends [0], which createCommand maps to
            // the TIME query code.
            DSBLEFuncType.time -> {
                when {
                    data is Date -> {
                        // Milliseconds are cut to whole seconds. For example, a Date of 1,234,567
                        // ms is sent as 1234; dataToCommand multiplies by 1000 on the way back.
                        val second = data.time / 1000
                        val payload = ListByteInit(second.toInt())
                            ?: return null
                        createCommand(funcType, payload)
                    }

                    else -> {
                        createCommand(funcType, listOf(0))
                    }
                }
            }

            DSBLEFuncType.battery,
            DSBLEFuncType.sportMode,
            -> {
                createCommand(funcType, listOf(0))
            }

            // An enum is sent by its type code, and a raw Int is sent as its low 8 bits, so 300
            // becomes 44.
            DSBLEFuncType.language -> {
                when {
                    data is DSBLELanguageType -> {
                        createCommand(funcType, listOf(data.type.toByte()))
                    }

                    data is Int -> {
                        createCommand(funcType, listOf(data.toByte()))
                    }

                    else -> {
                        BLELog("$funcType need DSBLELanguageType/Int")
                        null
                    }
                }
            }

            // An Int sets the pace; anything else sends [0], which createCommand maps to the PACE
            // query code.
            DSBLEFuncType.setPace -> {
                when {
                    data is Int -> {
                        val payload = ListByteInit(data)
                            ?: return null
                        createCommand(funcType, payload)
                    }

                    else -> {
                        createCommand(funcType, listOf(0))
                    }
                }
            }

            // The Int is narrowed to a Short before encoding, so values above 32767 wrap; for
            // example, 70000 is sent as 4464.
            DSBLEFuncType.calorie,
            DSBLEFuncType.distance,
            DSBLEFuncType.drink,
            -> {
                when (data) {
                    is Int -> {
                        val payload = ListByteInit(data.toShort())
                            ?: return null
                        createCommand(funcType, payload)
                    }

                    else -> {
                        BLELog("$funcType need Int")
                        null
                    }
                }
            }

            DSBLEFuncType.hrMonitor -> {
                when (data) {
                    is DSBLEHRMonitor -> {
                        createCommand(funcType, data.sendData()!!)
                    }

                    else -> {
                        BLELog("$funcType need DSBLEHRMonitor")
                        null
                    }
                }
            }

            DSBLEFuncType.sportInfo -> {
                when (data) {
                    is DSBLESportInfo -> {
                        createCommand(funcType, data.sendData()!!)
                    }

                    else -> {
                        BLELog("$funcType need DSBLESportInfo")
                        null
                    }
                }
            }

            DSBLEFuncType.push -> {
                when (data) {
                    is DSBLEPushData -> {
                        createCommand(funcType, data.sendData()!!)
                    }

                    else -> {
                        BLELog("$funcType need DSBLEPushData")
                        null
                    }
                }
            }

            DSBLEFuncType.unit -> {
                when {
                    data is DSBLEUnitType -> {
                        createCommand(funcType, listOf(data.type.toByte()))
                    }

                    data is Int -> {
                        createCommand(funcType, listOf(data.toByte()))
                    }

                    else -> {
                        BLELog("$funcType need DSBLEUnitType/Int")
                        null
                    }
                }
            }

            // The offset is encoded as seconds in the low 15 bits with bit 15 as a sign flag, the
            // inverse of the decoding in dataToCommand.
            DSBLEFuncType.timezone -> {
                when {
                    data is TimeZone -> {
                        // The offset is read by formatting the current instant in the given zone.
                        val sdf = SimpleDateFormat("Z")
                        sdf.timeZone = data
                        val currentDate = Date()
                        // Formatting with "Z" yields a sign followed by four digits, such as +0800
                        // or -0530. The offset in effect at the current instant is used, so
                        // daylight saving is reflected.
                        val currentOffsetFromGMT = sdf.format(currentDate)
                        // 获取格式化时区非数字表示 +800 的结果 -  1  +
                        val sign = currentOffsetFromGMT.substring(0, 1)
                        // 时区对应小时 +800的结果 - 08
                        val h = currentOffsetFromGMT.substring(1, 3)
                        val offsetFromH = h.toInt() * 60 * 60
                        // 分唯一对应小时 + 800的结果 - 00
                        val m = currentOffsetFromGMT.substring(3, 5)
                        val offsetFromM = m.toInt() * 60
                        // For +0800 this gives 8*3600 + 0 = 28800; for -0530 it gives 5*3600 +
                        // 30*60 = 19800.
                        val offsetFromGMT = offsetFromH + offsetFromM  // 得出时区对应秒
                        val isNegative = "-" == sign
                        // Negative offsets keep the magnitude and set bit 15: -0530 becomes 19800
                        // or 0x8000 = 52568, which is encoded through toShort with the same 16
                        // bits.
                        val result = if (isNegative) offsetFromGMT.or(0x8000)
                        else offsetFromGMT
                        val payload = ListByteInit(result.toShort())!!

                        createCommand(funcType, payload)
                    }

                    else -> {
                        // Without a TimeZone the [0] payload selects the TIMEZONE query code in
                        // createCommand.
                        createCommand(funcType, listOf(0))
                    }
                }
            }

            DSBLEFuncType.weather -> {
                when (data) {
                    is DSBLEWeather -> {
                        createCommand(funcType, data.sendData()!!)
                    }

                    else -> {
                        BLELog("$funcType need DSBLEWeather")
                        null
                    }
                }
            }

            DSBLEFuncType.sportTarget -> {
                when (data) {
                    is DSBLESportSet -> {
                        createCommand(funcType, data.sendData()!!)
                    }

                    else -> {
                        BLELog("$funcType need DSBLESportSet")
                        null
                    }
                }
            }

            DSBLEFuncType.motor -> {
                when (data) {
                    is DSBLEVibrationSet -> {
                        createCommand(funcType, data.sendData()!!)
                    }

                    else -> {
                        BLELog("$funcType need DSBLEVibrationSet")
                        null
                    }
                }
            }

            DSBLEFuncType.restMode -> {
                when (data) {
                    is DSBLERestMode -> {
                        createCommand(funcType, data.sendData()!!)
                    }

                    else -> {
                        BLELog("$funcType need DSBLERestMode")
                        null
                    }
                }
            }

            // The Int is sent as its low 8 bits, without the 1/2 mapping that the Boolean branch
            // below uses.
            DSBLEFuncType.findPhone -> {
                when (data) {
                    is Int -> {
                        createCommand(funcType, listOf(data.toByte()))

                    }

                    else -> {
                        BLELog("$funcType need Int")
                        null
                    }
                }
            }

            // Only the enum form is accepted here; no raw Int fallback, unlike language and unit.
            DSBLEFuncType.bright -> {
                when (data) {
                    is DSBLEBrightType -> {
                        createCommand(funcType, listOf(data.type.toByte()))
                    }

                    else -> {
                        BLELog("$funcType need DSBLEBrightType")
                        null
                    }
                }
            }

            DSBLEFuncType.hourSystem -> {
                when (data) {
                    is DSBLEHourSystemType -> {
                        // The band encodes 12-hour as 1 and 24-hour as 2, so 0 is never sent for
                        // this setting.
                        val byte = when (data) {
                            DSBLEHourSystemType.Hour12 -> 1
                            DSBLEHourSystemType.Hour24 -> 2
                        }
                        createCommand(funcType, listOf(byte.toByte()))
                    }

                    else -> {
                        BLELog("$funcType need DSBLEHourSystemType")
                        null
                    }
                }
            }

            DSBLEFuncType.appLaunch -> {
                when (data) {
                    is Boolean -> {
                        // true is sent as 1 and false as 2, the same 1/2 convention as hourSystem.
                        val byte = if (data) 1 else 2
                        createCommand(funcType, listOf(byte.toByte()))
                    }

                    else -> {
                        BLELog("$funcType need Boolean")
                        null
                    }
                }
            }
            DSBLEFuncType.testHR -> {
                createCommand(funcType, listOf(0))
            }
            DSBLEFuncType.reset -> {
                createCommand(funcType, listOf(0))
            }

            // remaining function types
            else -> when (funcType) {
                DSBLEFuncType.testHR -> {
                    when (data) {
                        is Boolean -> {
                            createCommand(funcType, if (data) listOf<Byte>(1) else listOf<Byte>(0))
                        }

                        else -> {
                            BLELog("$funcType need Boolean")
                            null
                        }
                    }
                }

                // With no data, two zero bytes are sent; an Int is narrowed to a Short and sent as
                // two bytes. Either way createCommand frames it with the DATA code.
                DSBLEFuncType.sync -> {
                    when {
                        data == null -> {
                            createCommand(funcType, listOf<Byte>(0, 0))
                        }

                        data is Int -> {
                            createCommand(funcType, ListByteInit(data.toShort())!!)
                        }

                        else -> {
                            BLELog("$funcType need Int")
                            null
                        }
                    }
                }

                DSBLEFuncType.findPhone -> {
                    when (data) {
                        is Boolean -> {
                            val byte = if (data) 1 else 2
                            createCommand(funcType, listOf(byte.toByte()))
                        }

                        else -> {
                            BLELog("$funcType need DSBLEWeather")
                            null
                        }
                    }
                }

                else -> return super.commandToData(funcType, data)
            }
        }
        // A null list, from any mismatch branch, becomes a null array.
        return list?.toByteArray()
    }

    /**
     * Returns null unless data is a BandByteBack whose syncData flag is set. For the
     * acknowledgement-only types it returns true exactly when the reply payload is [0].
     */
    override fun dataToCommand(
        funcType: DSBLEFuncType,
        data: Any?,
        version: Int,
    ): Any? {
        val byteBack = (data as? BandByteBack)
            ?: return null
        if (!byteBack.syncData) {
            return null
        }
        BLELog("APP <-- funcType:$funcType")
        return when (funcType) {
            DSBLEFuncType.bind, DSBLEFuncType.target, DSBLEFuncType.alarm,
            DSBLEFuncType.sedentary, DSBLEFuncType.wristingTime,DSBLEFuncType.reset,
            DSBLEFuncType.hrMonitor,DSBLEFuncType.push,DSBLEFuncType.findBand,DSBLEFuncType.testHR
            ,DSBLEFuncType.language,DSBLEFuncType.sportMode,DSBLEFuncType.unit,DSBLEFuncType.drink,
            DSBLEFuncType.calorie,DSBLEFuncType.distance,DSBLEFuncType.sportInfo,DSBLEFuncType.findPhone,
            DSBLEFuncType.bright,
                -> {
                // Any payload other than a single zero byte, including an empty one, yields false.
                byteBack.cmdData == listOf<Byte>(0)
            }

            DSBLEFuncType.userInfo -> {
                // A one-byte reply is the acknowledgement of a set; a longer reply carries the
                // stored user info and is decoded using the firmware version.
                if (byteBack.cmdData.size == 1) byteBack.cmdData == listOf<Byte>(0)
                else {
                    DSBLEUserInfo.receiveData(byteBack.cmdData,version)
                }
            }


            DSBLEFuncType.battery -> {
                // The first payload byte is read as an unsigned value, so 0xFF gives 255, not -1.
                byteBack.cmdData.first().toUInt()
            }

            DSBLEFuncType.sn, -> {
                // The whole payload is decoded as UTF-8 text with no trimming.
                String(byteBack.cmdData.toByteArray(), Charsets.UTF_8)
            }

            DSBLEFuncType.time -> {
                if (byteBack.cmdData.size == 1) byteBack.cmdData == listOf<Byte>(0)
                else {
                    // Seconds from the band are scaled back to milliseconds: a value of 1234 gives
                    // Date(1234000).
                    val value = byteBack.cmdData.toByteArray().toInt()
                    Date(value.toLong() * 1000)
                }
            }

            DSBLEFuncType.version -> {
                DSBLEVersion.receiveData(byteBack.cmdData,version)
            }

            DSBLEFuncType.timezone -> {
                if (byteBack.cmdData.size == 1) byteBack.cmdData == listOf<Byte>(0)
                else {
                    // Reverses the encoding in commandToData. Bytes for 0xCD58 become -12968 after
                    // sign extension, bit 15 is set, the low 15 bits are 19800, and the result is
                    // -19800 seconds.
                    val value = byteBack.cmdData.toByteArray().toShort().toInt()
                    // the high bit marks a negative offset
                    if (value.and(0x8000) == 0x8000) {
                        -(value.and(0x7FFF))
                    } else {
                        value
                    }
                }
            }

            // As with time and timezone, a single byte is an acknowledgement and a longer payload
            // is the stored pace read as an Int.
            DSBLEFuncType.setPace -> {
                if (byteBack.cmdData.size == 1) byteBack.cmdData == listOf<Byte>(0)
                else
                    byteBack.cmdData.toByteArray().toInt()
            }

            else -> {
                super.dataToCommand(funcType, data, version)
            }
        }
    }


    /**
     * Builds the frame: two header bytes (171, 161), a 2-byte CRC-16/XMODEM, a 2-byte length, then
     * the command code, a length byte and the payload. For a battery query with payload [0],
     * commandList is [BATTERY, 1, 0], the length field is 3 and the frame is 9 bytes.
     */
    private fun createCommand(funcType: DSBLEFuncType, cmdByte: List<Byte>): List<Byte> {
        val byteGroup = mutableListOf<Byte>()
        byteGroup.add(171.toByte())
        byteGroup.add(161.toByte())
        // A payload equal to [0] marks a read. For time, setPace, userInfo and timezone it selects
        // the query code instead of the set code, so a set whose payload is exactly one zero byte
        // is sent as a query.
        val queryPayload = listOf<Byte>(0)
        val commandList = mutableListOf<Byte>()
        when (funcType) {
            DSBLEFuncType.time -> {
                if (cmdByte != queryPayload) {
                    commandList.add(bandCommand.SET_TIME)
                } else {
                    commandList.add(bandCommand.TIME)
                }
            }

            DSBLEFuncType.bind -> {
                commandList.add(bandCommand.BIND)
            }

            DSBLEFuncType.version -> {
                commandList.add(bandCommand.VER)
            }

            DSBLEFuncType.target -> {
                commandList.add(bandCommand.SET_STEP)
            }

            DSBLEFuncType.setPace -> {
                if (cmdByte != queryPayload) {
                    commandList.add(bandCommand.SET_PACE)
                } else {
                    commandList.add(bandCommand.PACE)
                }

            }

            DSBLEFuncType.alarm -> {
                commandList.add(bandCommand.SET_ALARM)
            }

            DSBLEFuncType.sedentary -> {
                commandList.add(bandCommand.SET_SEDENTARY)
            }

            DSBLEFuncType.wristingTime -> {
                commandList.add(bandCommand.SET_WRISTINGTIME)
            }

            DSBLEFuncType.hrMonitor -> {
                commandList.add(bandCommand.SET_HRMONITOR)
            }
            DSBLEFuncType.push -> {
                commandList.add(bandCommand.PUSH)
            }

            DSBLEFuncType.sn -> {
                commandList.add(bandCommand.SN)
            }

            DSBLEFuncType.battery -> {
                commandList.add(bandCommand.BATTERY)
            }

            DSBLEFuncType.findBand -> {
                commandList.add(bandCommand.FIND_BAND)
            }

            DSBLEFuncType.testHR -> {
                commandList.add(bandCommand.TEST_HEARTRATE)
            }

            DSBLEFuncType.reset -> {
                commandList.add(bandCommand.RESET)
            }

            DSBLEFuncType.unit -> {
                commandList.add(bandCommand.SET_UNIT)
            }

            DSBLEFuncType.sync -> {
                commandList.add(bandCommand.DATA)
            }

            DSBLEFuncType.calorie -> {
                commandList.add(bandCommand.SET_CAL)
            }

            DSBLEFuncType.distance -> {
                commandList.add(bandCommand.SET_DEST)
            }

            DSBLEFuncType.drink -> {
                commandList.add(bandCommand.SET_DRINK)
            }

            DSBLEFuncType.language -> {
                commandList.add(bandCommand.SET_LAN)
            }

            DSBLEFuncType.userInfo -> {
                if (cmdByte != queryPayload) {
                    commandList.add(bandCommand.SET_USER_INFO)
                } else {
                    commandList.add(bandCommand.USER_INFO)
                }
            }

            DSBLEFuncType.timezone -> {
                if (cmdByte != queryPayload) {
                    commandList.add(bandCommand.SET_TIMEZONE)
                } else {
                    commandList.add(bandCommand.TIMEZONE)
                }
            }

            DSBLEFuncType.sportMode -> {
                commandList.add(bandCommand.SPE_RUN)
            }

            DSBLEFuncType.dial -> {
                commandList.add(bandCommand.Select_Dial)
            }

            DSBLEFuncType.restMode -> {
                commandList.add(bandCommand.RestMode)
            }

            DSBLEFuncType.motor -> {
                commandList.add(bandCommand.Vibration_Type)
            }

            DSBLEFuncType.weather -> {
                commandList.add(bandCommand.Sync_Weather)
            }

            DSBLEFuncType.clearData -> {
                commandList.add(bandCommand.Clear_Data)
            }

            DSBLEFuncType.sportInfo -> {
                commandList.add(bandCommand.SET_SPORT_INFO)
            }

            DSBLEFuncType.findPhone -> {
                commandList.add(bandCommand.Find_Phone)
            }

            DSBLEFuncType.bright -> {
                commandList.add(bandCommand.BRIGHT)
            }

            DSBLEFuncType.antiLost -> {
                commandList.add(bandCommand.ANTI_LOST)
            }

            DSBLEFuncType.hourSystem -> {
                commandList.add(bandCommand.HOUR_SYSTEM)
            }

            else -> {
                // Unmapped types still produce a frame, with command code 255 (0xFF), rather than
                // returning nothing.
                BLELog("${funcType.con} command is not exist")
                val byte = 255
                commandList.add(byte.toByte())
            }

        }
        val data0Len = cmdByte.size
        // Only the low 8 bits of the payload size are kept, so a 300-byte payload gets length byte
        // 44.
        val len = data0Len.and(0x00FF).toByte()
        // CMD 1 + LEN 1 + 内容
        val crcLen = len.toUInt() + 2
        commandList.add(len)
        commandList.addAll(cmdByte)
        val commandByte = commandList.toByteArray()
        // The CRC covers command, length and payload only; the two header bytes and the length
        // field are outside it.
        val crc16 = CrcUtil.crc16XModem(commandByte)
        byteGroup.addAll(ListByteInit(crc16.toShort())!!)
        byteGroup.addAll(ListByteInit(crcLen.toShort())!!)
        byteGroup.addAll(commandList)
        return byteGroup
    }

    /**
     * Both the getter and the setter delegate to the handler, so the callback lives on
     * ByteBindHandler and not on this class.
     */
    override var bindCallback: DSBLEBindCallback?
        get() = bindHandlerDelegate.value.callback
        set(value) {
            bindHandlerDelegate.value.callback = value
        }

    /**
     * Exposes the lazily created handler; the first access constructs it.
     */
    internal val bindHandler get() = bindHandlerDelegate.value

    /**
     * Stored on the sync handler, mirroring bindCallback.
     */
    override var syncCallback: DSBLESyncCallback?
        get() = syncHandlerDelegate.value.callback
        set(value) {
            syncHandlerDelegate.value.callback = value
        }

    internal val syncHandler get() = syncHandlerDelegate.value

    /**
     * Fragments are appended to receiveData until BandByteBack.dataBack returns a full frame. The
     * buffer is cleared only after a frame has been parsed, so a partial frame stays buffered for
     * the next notification.
     */
    override fun handleReceiveData(data: ByteArray) {
        // Each notification is appended, so a frame split across several notifications is parsed
        // only once all of it has arrived.
        receiveData.addAll(data.toMutableList())
        BLELog("APP<--${receiveData.toByteArray().getHexString()}")
        // A snapshot copy is parsed, so later appends cannot change the list while it is being
        // read. A null result leaves the buffer untouched to wait for more bytes.
        val byteBack = BandByteBack.dataBack(receiveData.toList(), bandCommand)
        byteBack?.run {
            var execSync = false
            // The notify flag on the parsed frame selects the sync path. Inside this run block the
            // bare names notify, sync and success refer to BandByteBack properties.
            if (notify) {
                if (!sync) {
                    // A frame without the sync flag is a sync header. It is kept in syncDataModel
                    // so the data frame that follows can be paired with it.
                    val syncData = SyncDataModel.parse(cmdData)
                    syncDataModel = syncData
                    syncData?.let {
                        // A package count of zero means no data frame follows: the handler gets an
                        // empty package now, the header is dropped and the write queue advances.
                        val last = it.packageCount == 0
                        if (last) {
                            syncHandler.handlePackage(byteArrayOf(), it)
                            syncDataModel = null
                        }
                        execSync = last
                    }
                } else {
                    syncDataModel?.let {

                        BLELog("\n" +
                                "${receiveData.toByteArray().getHexString()}\n" +
                                "package index   ${it.packageIndex}\n" +
                                "package count   ${it.packageCount}\n" +
                                "======Sync=====\n"
                        )

                        // A sync data frame is handed over with its header, then the header is
                        // cleared so the next data frame must be preceded by a new header.
                        syncHandler.handlePackage(cmdData.toByteArray(), it)
                        syncDataModel = null
                        doNextAction()
                    } ?: run {
                        // A data frame with no stored header is discarded, and the queue still
                        // advances so it does not stall.
                        receiveData.clear()
                        doNextAction()
                    }
                }
            } else {
                // Frames flagged success are treated as unsolicited band events and never complete
                // a queued write.
                if (success) {
                    val pair = autoTypeFor(this)
                    if (pair.first != DSBLEAutoType.nt_bind) {
                        // Qualified with this@BandByte to reach the band's notify callback rather
                        // than the frame's notify flag. Bind results are left out because
                        // autoTypeFor already passes them to the bind handler.
                        this@BandByte.notify?.invoke(pair.first, pair.second)
                    }
                } else {
                    // The reply belongs to the first queued write, the command that was sent.
                    writeDataArray.firstOrNull()?.run {
                        // The reply is converted with the pending write's own funcType and
                        // version, so the callback receives the value type documented in
                        // dataToCommand.
                        val convertResultValue = dataToCommand(funcType, byteBack, version)
                        callback?.invoke(convertResultValue, syncData)
                    }
                    execSync = true
                }
            }
            // Runs for every parsed frame, so leftover bytes after a complete frame are discarded
            // as well.
            receiveData.clear()
            if (execSync) {
                doNextAction()
            }
        }

    }

    /**
     * Holds a sync header between its frame and the following data frame; it is null whenever no
     * data frame is expected.
     */
    private var syncDataModel: SyncDataModel? = null

    /**
     * Sync and bind start their handlers and ignore data and callback; results reach the caller
     * through syncCallback and bindCallback instead.
     */
    override fun make(funcType: DSBLEFuncType, data: Any?, callback: DSBLEDataCallback?) {
        when (funcType) {
            DSBLEFuncType.sync -> {
                syncHandler.start()
            }

            DSBLEFuncType.bind -> {
                bindHandler.handleRequest()
            }

            else -> {
                super.make(funcType, data, callback)
            }
        }
    }

    override fun sendCharacteristicUUID(funcType: DSBLEFuncType): String {
        // Firmware update writes use the OTA characteristic; every other function type shares the
        // data characteristic.
        return if (funcType == DSBLEFuncType.dfu) {
            BandDSCharacteristicUUID.otaWrite.con
        } else {
            BandDSCharacteristicUUID.dataWrite.con
        }
    }

    /**
     * Maps an unsolicited frame to an event type and value by comparing its command code with the
     * bandCommand table. Codes that match nothing are passed on as other with the raw payload.
     */
    private fun autoTypeFor(backMsg: BandByteBack): Pair<DSBLEAutoType, Any?> {
        return when {
            // Only the last payload byte, read as unsigned, carries the oxygen value; heart rate
            // and sport heart rate are read the same way.
            backMsg.cmd == bandCommand.NT_BO -> DSBLEAutoType.oxygen to backMsg.cmdData.last().toUInt()
            // Systolic comes from the first payload byte and diastolic from the last, and the
            // reading is stamped with the phone's time on arrival, not a band time.
            backMsg.cmd == bandCommand.NT_BP -> Pair(
                DSBLEAutoType.bloodPressure, DSBLEBloodPressure(
                    time = Date(),
                    systole = backMsg.cmdData.first().toUInt(),
                    diastole = backMsg.cmdData.last().toUInt()
                )
            )

            backMsg.cmd == bandCommand.NT_HR -> DSBLEAutoType.checkHR to backMsg.cmdData.last().toUInt()
            backMsg.cmd == bandCommand.NT_BEEP -> DSBLEAutoType.findPhone to null
            backMsg.cmd == bandCommand.NT_STEP -> DSBLEAutoType.step to backMsg.cmdData.toByteArray().toInt()

            // The bytes are reversed before toFloat, so the band's byte order is the opposite of
            // what toFloat expects.
            backMsg.cmd == bandCommand.NT_CALORIE -> DSBLEAutoType.calorie to backMsg.cmdData.toByteArray()
                .reversedArray().toFloat()


            backMsg.cmd == bandCommand.NT_BIND -> {
                // Last byte 0 marks success and 1 marks failure; any other value leaves the bind
                // step unchanged. The returned nt_bind pair is filtered out by handleReceiveData.
                when (backMsg.cmdData.last().toUInt()) {
                    0 -> bindHandlerDelegate.value.step = BindStep.success
                    1 -> bindHandlerDelegate.value.step = BindStep.failed
                }
                DSBLEAutoType.nt_bind to true
            }
            backMsg.cmd == bandCommand.NT_SPORT_HR -> {
                DSBLEAutoType.sportHR to (backMsg.cmdData.last().toUInt())
            }

            else -> DSBLEAutoType.other to backMsg.cmdData
        }
    }
}
