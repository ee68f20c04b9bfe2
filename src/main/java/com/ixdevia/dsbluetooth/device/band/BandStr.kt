/*
 * Drives a band that is controlled through text commands. commandToData turns a request into a
 * command string and ends it with the line terminator. Incoming notifications are buffered in
 * handleReceiveData until a CR LF closes a frame. Each finished frame is handled as one of three
 * things: an unsolicited report passed to notify, a reply decoded by dataToCommand for the first
 * queued write's callback, or a sync header. A sync header sets pendingSync, which switches the
 * buffer to raw binary mode until the announced package has arrived; the package goes to the sync
 * handler, and doNextAction then resumes the queue.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DeviceData
import com.ixdevia.dsbluetooth.data.cmd.BandCommand
import com.ixdevia.dsbluetooth.data.cmd.BandCommandB521
import com.ixdevia.dsbluetooth.data.enums.DSBLEAlertType
import com.ixdevia.dsbluetooth.data.enums.DSBLEBrightType
import com.ixdevia.dsbluetooth.data.enums.DSBLEDisplayType
import com.ixdevia.dsbluetooth.data.enums.DSBLEGender
import com.ixdevia.dsbluetooth.data.enums.DSBLEHourSystemType
import com.ixdevia.dsbluetooth.data.enums.DSBLELanguageType
import com.ixdevia.dsbluetooth.data.enums.DSBLEPAIType
import com.ixdevia.dsbluetooth.data.enums.DSBLESportState
import com.ixdevia.dsbluetooth.data.enums.DSBLEUnitType
import com.ixdevia.dsbluetooth.data.model.DSBLEAlarm
import com.ixdevia.dsbluetooth.data.model.DSBLEAlertDistance
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressureSet
import com.ixdevia.dsbluetooth.data.model.DSBLEGsensor
import com.ixdevia.dsbluetooth.data.model.DSBLEHRMonitor
import com.ixdevia.dsbluetooth.data.model.DSBLENewWeather
import com.ixdevia.dsbluetooth.data.model.DSBLENoSleep
import com.ixdevia.dsbluetooth.data.model.DSBLEPAIHeartrate
import com.ixdevia.dsbluetooth.data.model.DSBLEPAILimits
import com.ixdevia.dsbluetooth.data.model.DSBLEPAIValue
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
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.utils.BLEDateUtil
import com.ixdevia.dsbluetooth.utils.BLEDefine
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.getHexString
import com.ixdevia.dsbluetooth.utils.toUInt

import java.util.Date

/**
 * Band for the text protocol; open so subclasses can reuse the encoding and parsing with their own
 * command set.
 */
open class BandStr(
    device: BLEDevice,
    deviceData: DeviceData,
) : Band(device, deviceData) {

    /**
     * Set from the moment a sync header is parsed until its binary payload is complete. While it
     * is set, incoming bytes are counted rather than scanned for a line end, and the queue does
     * not advance.
     */
    private var pendingSync: SyncDataModel? = null
    /**
     * Supplies every command string used for encoding, for reply matching and by classifyAutoData.
     * Since it is an internal var, swapping it changes all three at once; it starts as
     * BandCommandB521.
     */
    internal var command: BandCommand = BandCommandB521()

    /**
     * Built lazily on first use, so bindCallback can be assigned before any bind starts; the
     * callback property only forwards to this handler.
     */
    internal val bindHandler by lazy { BindHandler(this) }
    override var bindCallback:
            DSBLEBindCallback?
        get() = bindHandler.callback
        set(value) {
            bindHandler.callback = value
        }

    /**
     * Built lazily like bindHandler. make starts it for sync requests, and handleReceiveData hands
     * it each completed sync payload together with its header model.
     */
    internal val syncHandler by lazy { SyncHandler(this) }
    override var syncCallback:
            DSBLESyncCallback?
        get() = syncHandler.callback
        set(value) {
            syncHandler.callback = value
        }

    /**
     * Builds the outgoing text for one request. Each branch checks that arg has the type it needs;
     * on a mismatch it logs and returns null, so nothing is sent. Some branches take no argument,
     * or send a bare command to read a value when arg is absent, and the others append "=" and the
     * value. Function types not listed here fall through to the base class.
     */
    override fun commandToData(
        funcType: DSBLEFuncType,
        arg: Any?
    ): ByteArray? {
        var sendData = when (funcType) {

            DSBLEFuncType.active ->
                "${command.CMD_ACT}"

            // The alarm number picks the command only when sendV is 1: alarm 0 uses CMD_ALARM and
            // any other number uses CMD_ALARM2. With sendV 2 every alarm goes through CMD_ALARM,
            // and for any other sendV cmd stays empty. The payload always comes from the alarm's
            // own send().
            DSBLEFuncType.alarm -> {
                (arg as? DSBLEAlarm)?.let {
                    var cmd = ""
                    when (it.sendV) {
                        1 -> cmd = if (it.alarmNO == 0) {
                            "${command.CMD_ALARM}"
                        } else {
                            "${command.CMD_ALARM2}"
                        }

                        2 -> {
                            cmd = "${command.CMD_ALARM}"
                        }
                    }
                    "$cmd=${it.send()}"
                } ?: run {
                    BLELog("$funcType need DSBLEAlarm")
                    return null
                }
            }

            // Both ranges are padded to two digits; for example, near 5 and far 12 give "=05,12".
            // Without a DSBLEAlertDistance argument only the bare command is sent.
            DSBLEFuncType.alertDistance -> {
                "${command.CMD_ALERTDISTANCE}" + ((arg as? DSBLEAlertDistance)?.let {
                    "=" + "%02d".format(it.nearRange) + "," + "%02d".format(it.farRange)
                } ?: "")
            }

            // Accepts either the enum or its raw code. Any other argument, including null, leaves
            // value null and sends the bare command with no "=" part.
            DSBLEFuncType.alertType -> {
                val value = when (arg) {
                    is DSBLEAlertType -> arg.type
                    is Int -> arg
                    else -> null
                }
                "${command.CMD_ALERTTYPE}" + (value?.let { "=$it" } ?: "")
            }

            DSBLEFuncType.antiLost -> {
                (arg as? Boolean)?.let {
                    "${command.CMD_ANTILOST_SET}=${if (it) "1" else "0"}"
                } ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }
            }

            // A Boolean writes 1 or 0. Any other argument sends the bare command without a value.
            DSBLEFuncType.antiStatus ->
                "${command.CMD_ANTISTATUS}" +
                        when (arg) {
                            is Boolean -> "=" + if (arg) "1" else "0"
                            else -> ""
                        }

            DSBLEFuncType.autoStep ->
                (arg as? Boolean)?.let {
                    "${command.CMD_UPSTEP}=${if (it) "1" else "0"}"
                } ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

            DSBLEFuncType.battery ->
                "${command.CMD_GET_POWER}"

            DSBLEFuncType.bind ->
                "${command.CMD_BIND}"

            DSBLEFuncType.dfu ->
                "${command.CMD_UPGB}"

            DSBLEFuncType.findBand ->
                "${command.CMD_FIND_BAND}"

            DSBLEFuncType.reset -> {
                "${command.CMD_RESET}=1"
            }

            DSBLEFuncType.restMode ->
                (arg as? DSBLERestMode)?.let {
                    "${command.CMD_RESTMODE}=${it.send()}"
                } ?: run {
                    BLELog("$funcType need DSBLERestMode")
                    return null
                }

            DSBLEFuncType.reboot ->
                "${command.CMD_REBOOT}"

            DSBLEFuncType.saveStep ->
                "${command.CMD_STEPSTO}"

            DSBLEFuncType.sedentary ->
                (arg as? DSBLESedentary)?.let {
                    "${command.CMD_SEDENTARY}=${it.send()}"
                } ?: run {
                    BLELog("$funcType need DSBLESedentary")
                    return null
                }

            // An Int is padded to five digits, so 800 becomes "=00800". Without an Int the bare
            // command goes out.
            DSBLEFuncType.setPace -> {
                "${command.CMD_PACE}" +
                        when (arg) {
                            is Int -> "=" + "%05d".format(arg)
                            else -> ""
                        }
            }

            // A null argument asks with "=0", an Int is sent as given, and any other type is
            // refused with null.
            DSBLEFuncType.sync ->
                "${command.CMD_DATA}" +
                        when (arg) {
                            null -> "=0"
                            is Int -> "=$arg"
                            else -> {
                                BLELog("$funcType need Int/null")
                                return null
                            }
                        }

            // The goal is zero-padded to five digits, for example 8000 gives "=08000". Values of
            // six digits or more are written in full, because format only pads.
            DSBLEFuncType.target ->
                (arg as? Int)?.let {
                    "${command.CMD_DEST_SET}=${"%05d".format(it)}"
                }
                    ?: run {
                        BLELog("$funcType need Int")
                        return null
                    }

            DSBLEFuncType.time ->
                when (arg) {
                    null -> "${command.CMD_TIME}"
                    is Date -> {
                        // The date is written as fourteen digits, year first down to seconds. The
                        // !! throws if shareDateFormat yields null for this pattern.
                        val dateStr = BLEDateUtil.shareDateFormat("yyyyMMddHHmmss")!!.format(arg)
                        "${command.CMD_TIME}=$dateStr"
                    }

                    else -> {
                        BLELog("$funcType need Date/null")
                        return null
                    }
                }

            // A null argument reads the current zone with the bare command; an Int writes it
            // unpadded.
            DSBLEFuncType.timezone -> when (arg) {
                null -> "${command.CMD_TIMEZONE}"
                is Int -> "${command.CMD_TIMEZONE}=$arg"
                else -> {
                    BLELog("$funcType need Int/null")
                    return null
                }
            }

            DSBLEFuncType.userInfo ->
                (arg as? DSBLEUserInfo)?.let {
                    "${command.CMD_USER_INFO}=${it.send()}"
                } ?: run {
                    BLELog("$funcType need DSBLEUserInfo")
                    return null
                }

            DSBLEFuncType.version ->
                "${command.CMD_VER}"

            DSBLEFuncType.weather ->
                (arg as? DSBLEWeather)?.let {
                    "${command.CMD_WEATHER}=${it.send()}"
                } ?: run {
                    BLELog("$funcType need DSBLEWeather")
                    return null
                }

            DSBLEFuncType.camera -> (arg as? Boolean)?.let {
                "${command.CMD_REMOTE_CAMERA}=${if (it) "1" else "0"}"
            } ?: run {
                BLELog("$funcType need Boolean")
                return null
            }

            DSBLEFuncType.findPhone -> (arg as? Boolean)?.let {
                "${command.CMD_FINDPHONE_SET}=${if (it) "1" else "0"}"
            } ?: run {
                BLELog("$funcType need Boolean")
                return null
            }

            DSBLEFuncType.gsensor ->
                "${command.CMD_GSENSOR}"

            DSBLEFuncType.hourSystem -> when (arg) {
                is DSBLEHourSystemType -> "${command.CMD_TIMEFORMAT}=${arg.type}"
                is Int -> "${command.CMD_TIMEFORMAT}=$arg"
                else -> {
                    BLELog("$funcType need DSBLEHourSystemType/Int")
                    return null
                }
            }

            DSBLEFuncType.language -> when (arg) {
                is DSBLELanguageType -> "${command.CMD_LAN_SET}=${arg.type}"
                is Int -> "${command.CMD_LAN_SET}=$arg"
                else -> {
                    BLELog("$funcType need DSBLELanguageType/Int")
                    return null
                }
            }

            DSBLEFuncType.hrMonitor ->
                (arg as? DSBLEHRMonitor)?.let {
                    "${command.CMD_HRMONITOR}=${it.send()}"
                } ?: run {
                    BLELog("$funcType need DSBLEHRMonitor")
                    return null
                }

            DSBLEFuncType.motor ->
                (arg as? DSBLEVibrationSet)?.let {
                    "${command.CMD_MOTOR}=${it.send()}"
                } ?: run {
                    BLELog("$funcType need DSBLEVibrationSet")
                    return null
                }

            DSBLEFuncType.musicControl -> (arg as? Boolean)?.let {
                "${command.CMD_MUSICCRL_SET}=" + if (it) "1" else "0"
            } ?: run {
                BLELog("$funcType need Boolean")
                return null
            }

            DSBLEFuncType.musicStatu -> (arg as? Boolean)?.let {
                "${command.CMD_MUSICPLY}=" + if (it) "1" else "0"
            } ?: run {
                BLELog("$funcType need Boolean")
                return null
            }
            DSBLEFuncType.sportMode ->
                (arg as? DSBLESportSet)?.let {
                    "${command.CMD_SPE_RUN}=${it.send()}"
                } ?: run {
                    BLELog("$funcType need Boolean")
                    return null
                }

            DSBLEFuncType.syncIcon -> (arg as? Boolean)?.let {
                "${command.CMD_SYNC_SHOW}=" + if (it) "1" else "0"
            } ?: run {
                BLELog("$funcType need Boolean")
                return null
            }

            DSBLEFuncType.testHR -> (arg as? Boolean)?.let {
                "${command.CMD_TEST_HEARTRATE}=" + if (it) "1" else "0"
            } ?: run {
                BLELog("$funcType need Boolean")
                return null
            }

            DSBLEFuncType.unit -> when (arg) {
                is DSBLEUnitType -> "${command.CMD_UNIT_SET}=${arg.type}"
                is Int -> "${command.CMD_UNIT_SET}=$arg"
                else -> {
                    BLELog("$funcType need DSBLEUnitType/Int")
                    return null
                }
            }

            DSBLEFuncType.wristingTime -> (arg as? DSBLEWristingTime)?.let {
                "${command.CMD_WRISTINGTIME}=" + it.send()
            } ?: run {
                BLELog("$funcType need DSBLEWristingTime")
                return null
            }

            // Values of 0 and 1 are sent as they are, and larger values are padded to three
            // digits, so 45 gives "=045". Negative values also take the unpadded path.
            DSBLEFuncType.noSleep -> when (arg) {
                is Int -> "${command.CMD_NOSLEEP}=" + if (arg > 1) {
                    "%03d".format(arg)
                } else {
                    arg
                }

                else -> {
                    BLELog("$funcType need Int")
                    return null
                }
            }

            // Padded to three digits, so 90 gives "=090". setRHR below follows the same rule with
            // CMD_HRALERTS.
            DSBLEFuncType.setDHR -> (arg as? Int)?.let {
                "${command.CMD_HRALERTM}=" + "%03d".format(it)
            } ?: run {
                BLELog("$funcType need Int")
                return null
            }

            DSBLEFuncType.setRHR -> (arg as? Int)?.let {
                "${command.CMD_HRALERTS}=" + "%03d".format(it)
            } ?: run {
                BLELog("$funcType need Int")
                return null
            }

            DSBLEFuncType.sportInfo -> (arg as? DSBLESportInfo)?.let {
                "${command.CMD_SPORTINFO}=" + it.send()
            } ?: run {
                BLELog("$funcType need DSBLESportInfo")
                return null
            }

            DSBLEFuncType.display -> when (arg) {
                is DSBLEDisplayType -> "${command.CMD_DISPLAY}=${arg.type}"
                is Int -> "${command.CMD_DISPLAY}=$arg"
                else -> {
                    BLELog("$funcType need DSBLEDisplayType/Int")
                    return null
                }
            }

            DSBLEFuncType.bloodPressure -> (arg as? DSBLEBloodPressureSet)?.let {
                "${command.CMD_BP_SET}=${it.send()}"
            } ?: run {
                BLELog("$funcType need DSBLEBloodPressureSet")
                return null
            }

            DSBLEFuncType.pai -> when (arg) {
                is DSBLEPAIType -> "${command.CMD_PAI}=" + arg.type
                is Int -> "${command.CMD_PAI}=" + arg
                else -> {
                    BLELog("$funcType need DSBLEPAIType")
                    return null
                }
            }

            DSBLEFuncType.paiLimits -> "${command.CMD_PAIL}"
            DSBLEFuncType.paiHR -> (arg as? DSBLEPAIHeartrate)?.let {
                "${command.CMD_PAIH}=" + it.send()
            } ?: run {
                BLELog("$funcType need DSBLEPAIHeartrate")
                return null
            }

            DSBLEFuncType.gender -> (arg as? DSBLEGender)?.let {
                "${command.CMD_GENDER}=" + it.type
            } ?: run {
                BLELog("$funcType need DSBLEGender")
                return null
            }

            DSBLEFuncType.paiTotal -> "${command.CMD_PAIT}"
            // Only a String of exactly 16 characters is appended as a value. Any other string or
            // type sends the bare command, which asks for the serial.
            DSBLEFuncType.sn -> "${command.CMD_GET_SN}" + when (arg) {
                is String -> if (arg.length == 16) "=$arg" else ""
                else -> ""
            }

            DSBLEFuncType.push -> (arg as? DSBLEPushData)?.let {
                "${command.CMD_PUSH}=" + it.send()
            } ?: run {
                BLELog("$funcType need DSBLEPushData")
                return null
            }

            // Ages below 10 get a leading zero, so 7 gives "=07", while 25 gives "=25" and 100
            // gives "=100". This check also lets negative numbers through unpadded.
            DSBLEFuncType.age -> when (arg) {
                is Int -> "${command.CMD_AGE}" + if (arg < 10) {
                    "=0$arg"
                } else "=$arg"

                else -> {
                    BLELog("$funcType need Int")
                    return null
                }
            }

            // An enum is sent by its code. An Int that equals some DSBLEBrightType code is sent
            // unpadded, which is the same number. Any other Int is padded to three digits, for
            // example 5 gives "=005" if no level has code 5.
            DSBLEFuncType.bright -> when (arg) {
                is DSBLEBrightType -> "${command.CMD_BRIGHT}=${arg.type}"
                is Int ->
                    when (val type = DSBLEBrightType.values().find { it.type == arg }) {
                        null ->
                            "${command.CMD_BRIGHT}=${"%03d".format(arg)}"

                        else ->
                            "${command.CMD_BRIGHT}=${type.type}"
                    }
                else -> {
                    BLELog("$funcType need DSBLEBrightType")
                    return null
                }
            }

            DSBLEFuncType.stepGoal ->
                "${command.CMD_STEPGOAL}"

            DSBLEFuncType.dial -> when (arg) {
                is Int -> "${command.CMD_IDLE}=" + arg
                else -> {
                    BLELog("$funcType need Int")
                    return null
                }
            }

            DSBLEFuncType.connect -> when (arg) {
                is Boolean -> "${command.CMD_CONNECT}" + if (arg) "=1" else "=0"
                else -> {
                    BLELog("$funcType need Boolean")
                    return null
                }
            }
            // The base class result is returned directly by the else branch below, so the
            // terminator step that follows is applied only to strings built here.
            DSBLEFuncType.newWeather -> when (arg) {
                is DSBLENewWeather -> "${command.CMD_NEW_WEATHER}" + "=" + arg.send()
                else -> {
                    BLELog("$funcType need DSBLENewWeather")
                    return null
                }
            }

            else -> return super.commandToData(funcType, arg)
        }
        // Every frame built in this method ends with the terminator, which is how the band, like
        // handleReceiveData on the way back, finds the end of a frame. The result is UTF-8 bytes.
        sendData += BLEDefine.BLE_STRRETURN
        return sendData.toByteArray(Charsets.UTF_8)
    }

    /**
     * Decodes a reply frame for the request it answers. The type argument is the queued write's
     * version, as passed in handleReceiveData. It selects the format of the model parsers and
     * alarm decoding, and for sportMode it also chooses whether to expect an acknowledgement or a
     * parsed state.
     */
    override fun dataToCommand(
        funcType: DSBLEFuncType,
        data: Any?,
        type: Int
    ): Any? {
        // Anything other than a ReceivedFrame, and any frame that handleReceiveData marked as
        // failed because it held the error marker, yields null. Callers then get null together
        // with the success flag.
        val received = data as? ReceivedFrame ?: return null
        if (!received.success) {
            return null
        }
        return when (funcType) {
            DSBLEFuncType.common ->
                received.raw

            // These requests only need an acknowledgement, so a successful frame maps to true
            // whatever its value.
            DSBLEFuncType.active,
            DSBLEFuncType.reset,
            DSBLEFuncType.reboot,
            DSBLEFuncType.saveStep,
            DSBLEFuncType.syncIcon,
            DSBLEFuncType.stepGoal,
            DSBLEFuncType.dial,
            DSBLEFuncType.connect,
            DSBLEFuncType.newWeather,
                -> true

            // Version 1 tells the two alarms apart by which command answered: CMD_ALARM means
            // alarm 0 and any other command means 1, which mirrors the encoding side. Version 2
            // parses the value as a whole. Other versions get a default DSBLEAlarm.
            DSBLEFuncType.alarm ->
                when (type) {
                    1 -> DSBLEAlarm.alarm(received.value, if (received.cmd == command.CMD_ALARM) 0 else 1)
                    2 -> DSBLEAlarm.receive(received.value, type)
                    else -> DSBLEAlarm()
                }

            DSBLEFuncType.alertDistance ->
                DSBLEAlertDistance.receive(received.value, type)

            DSBLEFuncType.alertType -> when (received.value) {
                "0" -> DSBLEAlertType.near
                "1" -> DSBLEAlertType.medium
                "2" -> DSBLEAlertType.far
                else -> null
            }

            // Switch-style replies count as on only when the value is exactly "1". Anything else,
            // including an OK acknowledgement, gives false.
            DSBLEFuncType.antiLost,
            DSBLEFuncType.antiStatus,
            DSBLEFuncType.bind,
            DSBLEFuncType.camera,
            DSBLEFuncType.findPhone,
            DSBLEFuncType.hrMonitor,
            DSBLEFuncType.musicControl,
            DSBLEFuncType.musicStatu,
                -> received.value == "1"

            // An acknowledgement or "1" means true and "0" means false. For other text,
            // toBooleanStrictOrNull accepts only "true" or "false" and otherwise gives null.
            DSBLEFuncType.autoStep ->
                when (received.value) {
                    resultOK() -> true
                    "1" -> true
                    "0" -> false
                    else -> received.value.toBooleanStrictOrNull()
                }

            // toInt throws on non-numeric replies, and the same holds for target, setDHR and setRHR;
            // language, unit, display, pai and gender give null for a value that is no known code
            // (such as the OK of a setting).
            DSBLEFuncType.battery ->
                received.value.toInt()

            DSBLEFuncType.gsensor ->
                DSBLEGsensor.receive(received.value, type)

            // Only codes 0 and 1 are known. Any other reply, such as the acknowledgement to a
            // write, gives null.
            DSBLEFuncType.hourSystem -> when (received.value) {
                "0" -> DSBLEHourSystemType.Hour12
                "1" -> DSBLEHourSystemType.Hour24
                else -> null
            }

            // toIntOrNull turns non-numeric text into null. Since no enum code equals null,
            // firstOrNull then yields null instead of throwing.
            DSBLEFuncType.language -> {
                val value = received.value.toIntOrNull()
                DSBLELanguageType.values().firstOrNull {
                    it.type == value
                }
            }

            DSBLEFuncType.restMode ->
                DSBLERestMode.receive(received.value, type)

            DSBLEFuncType.sedentary ->
                DSBLESedentary.receive(received.value, type)

            // An acknowledgement becomes true. Any other value is read as the current pace, and
            // toInt throws if that text is not numeric. testHR below follows the same rule.
            DSBLEFuncType.setPace -> when (received.value) {
                resultOK() -> true
                else -> received.value.toInt()
            }

            // For version 1 the band answers only with an acknowledgement, so OK maps to a started
            // state and anything else to stopped. Version 2 parses the full state, and other
            // versions give null.
            DSBLEFuncType.sportMode -> when (type) {
                1 -> when (received.value) {
                    resultOK() -> DSBLESportSet(DSBLESportState.start)
                    else -> DSBLESportSet(DSBLESportState.stop)
                }

                2 -> DSBLESportSet.receive(received.value, type)
                else -> null
            }

            DSBLEFuncType.target ->
                received.value.toInt()

            DSBLEFuncType.testHR -> when (received.value) {
                resultOK() -> true
                else -> received.value.toInt()
            }

            // Time and timezone hand back the raw value text. No parsing into a Date or number
            // happens here.
            DSBLEFuncType.time ->
                received.value

            DSBLEFuncType.timezone ->
                received.value

            DSBLEFuncType.unit -> {
                val value = received.value.toIntOrNull()
                DSBLEUnitType.values().firstOrNull {
                    it.type == value
                }
            }

            DSBLEFuncType.userInfo ->
                DSBLEUserInfo.receive(received.value, type)

            DSBLEFuncType.version ->
                DSBLEVersion.receive(received.value, type)

            DSBLEFuncType.weather ->
                DSBLEWeather.receive(received.value, type)

            DSBLEFuncType.wristingTime ->
                DSBLEWristingTime.receive(received.value, type)

            DSBLEFuncType.noSleep ->
                DSBLENoSleep.receive(received.value, type)

            DSBLEFuncType.setDHR,
            DSBLEFuncType.setRHR,
                -> received.value.toInt()

            DSBLEFuncType.sportInfo ->
                DSBLESportInfo.receive(received.value, type)

            // Any successful reply counts as accepted; the value is not inspected.
            DSBLEFuncType.bloodPressure -> true
            DSBLEFuncType.display -> {
                val value = received.value.toIntOrNull()
                DSBLEDisplayType.values().firstOrNull {
                    it.type == value
                }
            }

            DSBLEFuncType.pai -> {
                val value = received.value.toIntOrNull()
                DSBLEPAIType.values().firstOrNull {
                    it.type == value
                }
            }

            DSBLEFuncType.paiLimits ->
                DSBLEPAILimits.receive(received.value, type)

            DSBLEFuncType.paiHR ->
                DSBLEPAIHeartrate.receive(received.value, type)

            DSBLEFuncType.motor ->
                DSBLEVibrationSet.receive(received.value, type)

            // The value is parsed again for each enum entry compared, and non-numeric text matches
            // nothing, giving null.
            DSBLEFuncType.gender -> {
                DSBLEGender.values().firstOrNull {
                    it.type == received.value.toIntOrNull()
                }
            }

            DSBLEFuncType.paiTotal ->
                DSBLEPAIValue.receive(received.value, type)

            // Serial and age are returned as the raw text after the separator.
            DSBLEFuncType.sn -> received.value

            DSBLEFuncType.age -> received.value

            else -> super.dataToCommand(funcType, data, type)
        }
    }

    /**
     * Called for each notification. It appends the bytes to the shared receiveData buffer, then
     * either completes a pending binary sync package or, in text mode, waits for a CR LF before
     * parsing a whole frame. Whether the write queue advances depends on which kind of frame
     * arrived.
     */
    override fun handleReceiveData(data: ByteArray) {
        super.handleReceiveData(data)
        // The buffer keeps growing across notifications until a frame is complete. It is cleared
        // only after a text frame is parsed, or trimmed to the package once a sync payload is
        // complete.
        receiveData.addAll(data.toList())

        // While a sync header is pending, incoming bytes are raw package payload, not text, so the
        // CR LF check is skipped; the payload is handed over once the buffer holds packageSize
        // bytes, and the bytes after them (the next frame's, in the same notification) are taken
        // as new data once the queue has moved on.
        pendingSync?.let { model ->
            if (model.packageSize <= receiveData.size) {
                // Bytes beyond the announced size belong to the next frame. They are copied out
                // before the buffer is cut, so they can be fed back in afterwards.
                val next = receiveData.drop(model.packageSize).toByteArray()
                // Cuts the buffer down to exactly packageSize bytes in place. For example, with
                // packageSize 20 and 26 buffered bytes, the last 6 move to next and 20 remain.
                receiveData.subList(model.packageSize, receiveData.size).clear()
                var logInfo = "\n" + getHexString(receiveData.toByteArray()) + "\n"
                logInfo += "data type       " + model.dataType.toString() + "\n"
                logInfo += "valid len       " + model.validLen.toString() + "\n"
                logInfo += "data len        " + receiveData.size.toString() + "\n"
                logInfo += "package size    " + model.packageSize.toString() + "\n"
                logInfo += "package index   " + model.packageIndex.toString() + "\n"
                logInfo += "package count   " + model.packageCount.toString() + "\n"
                BLELog("$logInfo======Sync=====\n")
                // The payload and its header model go to the sync handler, which interprets the
                // package by its data type.
                syncHandler.handleData(receiveData.toByteArray(), model)
                pendingSync = null // 初始化
                // pendingSync is cleared before the recursive call, so the leftover bytes in next
                // are treated as text or as the start of another frame rather than as more
                // payload.
                doNextAction()
                handleReceiveData(next)
            }
        } ?: run {
            // A frame is complete only when the buffer has more than two bytes and ends in 0x0d
            // 0x0a. A bare CR LF with nothing before it therefore keeps waiting.
            if (receiveData.size > 2 &&
                toUInt(receiveData[receiveData.size - 1]) == 0x0a &&
                toUInt(receiveData[receiveData.size - 2]) == 0x0d
            ) { // is end
                BLELog("original data = ${getHexString(receiveData.toByteArray())}")
                // Both terminator strings are stripped before parsing, so cmd and value below
                // carry no line-end characters.
                val result = String(receiveData.toByteArray(), charset = Charsets.UTF_8)
                    .replace(BLEDefine.BLE_STRRETURN, "")
                    .replace(BLEDefine.BLE_STRN, "")
                // Success means only that the error marker does not appear anywhere in the text. A
                // reply with no marker counts as successful even if it holds no value.
                val success = !result.contains(BLEDefine.resultERR)
                var isContinue = true

                // A reply with exactly one separator gives cmd before it and value after it. A
                // reply with none, or with two or more, keeps the whole text as cmd and uses
                // resultOK as value, so plain acknowledgements decode as OK.
                val baseList = result.split(BLEDefine.BLE_CMD_GET)
                var cmd = ""
                var value = ""
                if (baseList.size == 2) {
                    cmd = baseList[0]
                    value = baseList[1]
                } else {
                    cmd = result
                    value = resultOK()
                }

                when {
                    (!command.CMD_TEST_HEARTRATE.isBlank() && result.contains(command.CMD_TEST_HEARTRATE)) ||
                            result.contains(BLEDefine.BLE_NT) -> { // test heart
                        BLELog("Auto<--$result")
                        val autoData = classifyAutoData(
                            ReceivedFrame(
                                result,
                                cmd,
                                value,
                                success
                            ), command
                        )
                        notify?.invoke(autoData.type, autoData.value)
                        // Only a heart rate test report lets the queue move on, since it may
                        // answer a queued testHR request. Frames containing BLE_NT leave
                        // isContinue false, so the queue is not advanced by them.
                        isContinue = !command.CMD_TEST_HEARTRATE.isBlank() && result.contains(command.CMD_TEST_HEARTRATE)
                    }
                    // Any frame without the sync command is treated as the reply to the write at
                    // the head of the queue. The reply is decoded with that write's funcType and
                    // version, and the result goes to its callback along with success.
                    !result.contains(command.CMD_DATA) -> { // !is sync
                        BLELog("Data<--$result")
                        val receivedframe = ReceivedFrame(
                            result,
                            cmd,
                            value,
                            success
                        )
                        // If the queue is empty the frame is logged and dropped. The buffer is
                        // still cleared and doNextAction still runs below.
                        if (this.writeDataArray.isNotEmpty() &&
                            null != this.writeDataArray.firstOrNull()
                        ) {
                            val function = this.writeDataArray.first().callback

                            function?.invoke(
                                dataToCommand(
                                    this.writeDataArray.first().funcType,
                                    receivedframe,
                                    this.writeDataArray.first().version
                                ), success
                            )
                        }
                    }
                    else -> {
                        // A sync header carries comma-separated fields after the first ":". Fewer
                        // than seven fields leave a default SyncDataModel. Otherwise field 0 is
                        // the sync type, and fields 1 to 4 are valid length, package size, package
                        // index and package count.
                        var syncDataModel = SyncDataModel()
                        val parts = result.split(":")
                        if (parts.size > 1) {
                            val dataStr = parts[1]
                            val dataStrs = dataStr.split(",")
                            if (dataStrs.size > 6) {
                                var syncType = DSBLESyncType.other
                                DSBLESyncType.values().forEach {
                                    // Field 0 is converted again for each enum entry, and toInt
                                    // throws on non-numeric text. If no entry matches, the type
                                    // stays other.
                                    if (dataStrs[0].toInt() == it.type) {
                                        syncType = it
                                    }
                                }
                                val validLen = dataStrs[1].toInt()
                                val packageSize = dataStrs[2].toInt()
                                val packageIndex = dataStrs[3].toInt()
                                val packageCount = dataStrs[4].toInt()
                                syncDataModel = SyncDataModel(syncType, validLen, packageSize, packageIndex, packageCount)
                            }
                        }
                        // Set before the packageCount check so the rest of this method sees the
                        // header. On the next notification the bytes are collected in binary mode.
                        pendingSync = syncDataModel
                        BLELog("\n" + "=====Sync======" + "\n" + result)
                        // With no packages the header is finished at once with an empty payload;
                        // otherwise the queue is paused until handleReceiveData collects
                        // packageSize bytes.
                        if (syncDataModel.packageCount == 0) {
                            syncHandler.handleData(ByteArray(0), syncDataModel)
                            pendingSync = null
                        } else {
                            isContinue = false
                        }
                    }
                }

                // The header or reply text has been consumed, so the buffer starts empty for the
                // payload or for the next frame.
                receiveData.clear()
                if (isContinue) {
                    doNextAction()
                }
            }
        }
    }

    /**
     * Sync and bind bypass the base request path: their handlers run their own exchanges, and the
     * data and callback passed here are ignored for those two types. Results reach the caller
     * through syncCallback and bindCallback instead.
     */
    override fun make(
        funcType: DSBLEFuncType,
        data: Any?,
        callback: ((result: Any?, success: Boolean) -> Unit)?
    ) {
        when {
            funcType == DSBLEFuncType.sync -> syncHandler.start()
            funcType == DSBLEFuncType.bind -> bindHandler.handleRequest()
            else -> super.make(funcType, data, callback)
        }
    }

    //自动获取数据
    private fun classifyAutoData(
        receivedFrame: ReceivedFrame,
        command: BandCommand
    ): AutoData {
        // Maps an unsolicited report to an auto type by the first command string the raw text
        // contains, so the order of the checks decides any overlap between command texts. Music
        // events carry fixed codes: 0 play, 1 stop, 2 pause, 3 next, 4 previous. PAI values are
        // parsed with format 1, and unmatched text is passed on raw as other.
        val raw = receivedFrame.raw
        return when {
            // 测试心率
            !command.CMD_TEST_HEARTRATE.isBlank() && raw.contains(command.CMD_TEST_HEARTRATE) ->
                AutoData(
                    type = DSBLEAutoType.checkHR,
                    value = receivedFrame.value
                )

            // 运动心率
            !command.CMD_HEARTRATE.isBlank() && raw.contains(command.CMD_HEARTRATE) ->
                AutoData(
                    type = DSBLEAutoType.sportHR,
                    value = receivedFrame.value
                )

            // 步数
            !command.CMD_TOPACE.isBlank() && raw.contains(command.CMD_TOPACE) ->
                AutoData(
                    type = DSBLEAutoType.step,
                    value = receivedFrame.value
                )

            // 拍照
            !command.CMD_TAKE_PHOTO.isBlank() && raw.contains(command.CMD_TAKE_PHOTO) ->
                AutoData(
                    type = DSBLEAutoType.camera,
                    value = null
                )

            // 音乐播放
            !command.CMD_PLAYMUSIC.isBlank() && raw.contains(command.CMD_PLAYMUSIC) ->
                AutoData(
                    type = DSBLEAutoType.musicControl,
                    value = 0
                )

            // 音乐停止
            !command.CMD_STOPMUSIC.isBlank() && raw.contains(command.CMD_STOPMUSIC) ->
                AutoData(
                    type = DSBLEAutoType.musicControl,
                    value = 1
                )

            // 音乐暂停
            !command.CMD_PAUSEMUSIC.isBlank() && raw.contains(command.CMD_PAUSEMUSIC) ->
                AutoData(
                    type = DSBLEAutoType.musicControl,
                    value = 2
                )

            // 下一首
            !command.CMD_NEXTMUSIC.isBlank() && raw.contains(command.CMD_NEXTMUSIC) ->
                AutoData(
                    type = DSBLEAutoType.musicControl,
                    value = 3
                )

            // 上一首
            !command.CMD_PREMUSIC.isBlank() && raw.contains(command.CMD_PREMUSIC) ->
                AutoData(
                    type = DSBLEAutoType.musicControl,
                    value = 4
                )

            // 寻找手机
            !command.CMD_FINDPHONE.isBlank() && raw.contains(command.CMD_FINDPHONE) ->
                AutoData(
                    type = DSBLEAutoType.findPhone,
                    value = null
                )

            // 免打扰自动测心率
            !command.CMD_NOSLEEPAUTO.isBlank() && raw.contains(command.CMD_NOSLEEPAUTO) ->
                AutoData(
                    type = DSBLEAutoType.noSleep,
                    value = receivedFrame.value
                )

            // 血氧
            !command.CMD_HO.isBlank() && raw.contains(command.CMD_HO) ->
                AutoData(
                    type = DSBLEAutoType.oxygen,
                    value = receivedFrame.value
                )

            // 血压
            !command.CMD_BP.isBlank() && raw.contains(command.CMD_BP) ->
                AutoData(
                    type = DSBLEAutoType.bloodPressure,
                    value = receivedFrame.value
                )

            // 卡路里
            !command.CMD_CAL.isBlank() && raw.contains(command.CMD_CAL) ->
                AutoData(
                    type = DSBLEAutoType.calorie,
                    value = receivedFrame.value
                )

            // pai
            !command.CMD_TOPAI.isBlank() && raw.contains(command.CMD_TOPAI) ->
                AutoData(
                    type = DSBLEAutoType.pai,
                    value = DSBLEPAIValue.receive(receivedFrame.value, 1)
                )

            // sos
            !command.CMD_SOS.isBlank() && raw.contains(command.CMD_SOS) ->
                AutoData(
                    type = DSBLEAutoType.sos,
                    value = null
                )

            else ->
                AutoData(
                    type = DSBLEAutoType.other,
                    value = raw
                )
        }
    }

    private fun resultOK(): String {
        return BLEDefine.resultOK
    }

}
