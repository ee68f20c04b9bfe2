/*
 * Turns raw sync payloads from the device into typed records such as steps, heart rate, sleep
 * blocks, blood pressure, PAI, calories, sport sessions and GPS points. parseCompactData walks
 * 6-byte records whose first four bytes pack a 2-bit kind and a 30-bit seconds offset from
 * baseTime. parseItemData walks fixed-size items, 8 bytes unless a length is given, that carry an
 * absolute seconds timestamp read with reversed bytes. Both subtract the caller's time-zone offset
 * in seconds, drop records that fail time or value checks, and pass one accumulated log string to
 * BLELog after their loop. Shown code never changes the object's fields; the only state carried
 * across records is the pending sport start inside parseItemData.
 */
package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.enums.DSBLEHeartRateType
import com.ixdevia.dsbluetooth.data.enums.DSBLEPAIValueType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import com.ixdevia.dsbluetooth.data.enums.DSBLESyncSportType
import com.ixdevia.dsbluetooth.data.model.DSBLEBloodPressure
import com.ixdevia.dsbluetooth.data.model.DSBLECalorie
import com.ixdevia.dsbluetooth.data.model.DSBLEGPS
import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate
import com.ixdevia.dsbluetooth.data.model.DSBLEPAIInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import com.ixdevia.dsbluetooth.data.model.DSBLESport
import com.ixdevia.dsbluetooth.data.model.DSBLESport2
import com.ixdevia.dsbluetooth.data.model.DSBLEStepInfo
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.BLEUtil
import com.ixdevia.dsbluetooth.utils.hexString
import com.ixdevia.dsbluetooth.utils.select
import com.ixdevia.dsbluetooth.utils.toInt
import com.ixdevia.dsbluetooth.utils.toUInt
import java.util.Date

/**
 * 手环同步数据解析
 */
internal object BandSyncDataParser {

    // 最小有效时间值 default: 150000000
    private var  minValidTime = 150000000

    // 2010年1月1日00:00:00 时间戳default: 1262304000
    private var baseTime = 1262304000L

    // 无效数据
    private val invalidRecord = List(6) { 0xFF.toByte() }

    //  default:6
    private var recordLength = 6

    // default:8
    private var defaultItemLength = 8

    private const val blockSize = 16

    /**
     * Splits one 6-byte compact record into fields, and returns null for any other size. The first
     * four bytes form an int whose top 2 bits are the kind (0 to 3) and whose low 30 bits are the
     * offset. Byte 4 is split into its high and low nibbles, and byte 5 is kept whole; for
     * example, byte 4 = 0x5A gives high 5 and low 10.
     */
    private fun parseHeaderStruct(bytes: List<Byte>): BLESyncHeaderStruct? {
        if (bytes.size != recordLength) {
            return null
        }
        val struct = BLESyncHeaderStruct()
        val typeAndTime = bytes.subList(0, 4).toByteArray().toInt()
        // Masking to an unsigned Long before the shift stops a set sign bit from producing a
        // negative kind.
        struct.type = ((typeAndTime.toLong() and 0xFFFFFFFFL) shr 30).toInt()
        struct.timestamp = typeAndTime and 0x3FFFFFFF
        struct.high = (bytes[4].toUInt() shr 4) and 0xF
        struct.low = bytes[4].toUInt() and 0xF
        struct.value = bytes[5].toUInt()
        return struct
    }

    /**
     * 解析单条数据记录
     */
    private fun parseItemStruct(
        bytes: List<Byte>, type: DSBLESyncType, itemLength: Int
    ): BLESyncItemStruct? {
        // The size check rejects items whose size differs from the expected length. Unlike the
        // compact header, timestamp bytes 0 to 3 are reversed before conversion, so the two
        // formats read multi-byte fields in opposite byte order.
        if (bytes.size != itemLength) {
            return null
        }
        val struct = BLESyncItemStruct()
        when (type) {
            DSBLESyncType.other -> return struct
            DSBLESyncType.gps -> {
                // GPS items read bytes 8 to 11, so they need 12 bytes. Bytes 4 to 7 go into data
                // and are later used as latitude, and bytes 8 to 11 go into longitude, each
                // reversed like the time.
                struct.time = bytes.subList(0, 4).reversed().toByteArray().toInt()
                struct.data = bytes.subList(4, 8).reversed().toByteArray().toInt()
                struct.longitude = bytes.subList(8, 12).reversed().toByteArray().toInt()
            }
            DSBLESyncType.sport -> {
                // Bytes 4 to 6 form a 24-bit value with byte 4 least significant; for example,
                // 0x10, 0x27, 0x00 gives 0x002710 = 10000. Sport items take all of byte 7 as their
                // type code.
                struct.time = bytes.subList(0, 4).reversed().toByteArray().toInt()
                struct.type = bytes[7].toUInt()
                struct.data =
                    bytes[6].toUInt().shl(16) + bytes[5].toUInt().shl(8) + bytes[4].toUInt()
            }
            else -> {
                struct.time = bytes.subList(0, 4).reversed().toByteArray().toInt()
                // Other kinds split byte 7 into two nibbles: the high nibble becomes type and the
                // low nibble subType, so 0x21 gives type 2 and subType 1.
                struct.type = bytes[7].toUInt() shr 4
                struct.subType = bytes[7].toUInt() and 0xF
                struct.data =
                    bytes[6].toUInt().shl(16) + bytes[5].toUInt().shl(8) + bytes[4].toUInt()
            }
        }
        return struct
    }

    /**
     * Parses the compact 6-byte format, where timeZone is an offset in seconds subtracted from the
     * device time. Trailing bytes shorter than a full record are ignored. Empty input returns an
     * empty list without logging.
     */
    internal fun parseCompactData(
        data: List<Byte>, type: DSBLESyncType, timeZone: Int
    ): List<Any> {
        if (data.isEmpty()) return emptyList()

        val items = mutableListOf<Any>()
        var offset = 0
        var log = "Sync data type: ${type}"
        while (offset + recordLength <= data.size) {
            val bs = data.subList(offset, offset + recordLength)
            offset += recordLength
            // Any record whose six bytes are all 0xFF is skipped before parsing; the List
            // comparison checks each element in turn.
            if (bs == invalidRecord) {continue}
            parseHeaderStruct(bs)?.let { header ->
                if (header.timestamp < minValidTime) return@let
                // v1 is the whole of byte 4 (0 to 255), and v2 is a 12-bit value built from its
                // low nibble and byte 5. For example, byte 4 = 0x01 and byte 5 = 0xF4 give v1 = 1
                // and v2 = 0x1F4 = 500. Offsets below minValidTime were already dropped on the
                // line above.
                var v1 = header.high.shl(4) + header.low
                var v2 = header.low.shl(8) + header.value
                // Zero values are treated as no reading: blood pressure and PAI need a non-zero
                // v1, while step, heart rate, blood pressure and PAI need a non-zero v2. Each
                // return@let skips only the current record.
                if (v1 == 0 && (type == DSBLESyncType.bp || type == DSBLESyncType.pai)) return@let
                if (v2 == 0 && (type == DSBLESyncType.step || type == DSBLESyncType.hr || type == DSBLESyncType.bp || type == DSBLESyncType.pai)) return@let
                // The time-zone line is appended for each accepted record, so it repeats
                // throughout the log.
                log += "\ntimezone:$timeZone"
                // Converts the 30-bit offset to epoch milliseconds. For example, offset 150000000
                // with timeZone 28800 gives (1262304000 + 150000000 - 28800) * 1000 =
                // 1412275200000.
                val time2 = (baseTime + header.timestamp - timeZone) * 1000
                log += "\n${bs.toByteArray().hexString}" + "\t"
                val item: Any = when (type) {
                    DSBLESyncType.step -> {
                        val date = Date(time2)
                        // The step's sport type comes from the high nibble of byte 4 and falls
                        // back to Normal when no enum value matches; the step count is v2.
                        val sportType = DSBLESportType.values().find { it.type == header.high } ?: DSBLESportType.Normal
                        val item = DSBLEStepInfo(BLEUtil.stepStartTimeBy(date), date, sportType, v2)
                        log += "${item.time} type:${item.type.type} step:${item.step}"
                        item
                    }
                    DSBLESyncType.hr -> {
                        val hrType = DSBLEHeartRateType.values().find { it.type == header.type }
                            ?: DSBLEHeartRateType.test
                        // For sport-type heart rate, v1 is zeroed so the last argument (logged as
                        // bo) is 0. Otherwise byte 4 is passed there, with byte 5 as the heart
                        // rate.
                        if (hrType == DSBLEHeartRateType.sport) v1 = 0
                        val item = DSBLEHeartrate(Date(time2), hrType, header.value, v1)
                        log += "${item.time} type:${item.type.type} hr:${item.hr} bo:${item.bo}"
                        item
                    }
                    DSBLESyncType.asleep -> {
                        val block = DSBLESleepBlockType.values().find { it.type == header.type }
                            ?: DSBLESleepBlockType.start
                        // Sleep values are matched against byte 4 shifted left by 8 plus byte 5, a
                        // 16-bit code, and unknown codes fall back to wake. The raw 30-bit offset,
                        // not the converted time, is passed as the last argument.
                        val value = DSBLESleepValueType.values().find { it.type == v1.shl(8) + header.value }
                            ?: DSBLESleepValueType.wake
                        val item = DSBLESleepBlock(Date(time2), value, block, header.timestamp)
                        log += "${item.time} type:${item.type.type} value:${item.value.type}"
                        item
                    }
                    DSBLESyncType.bp -> {
                        // Byte 4 and byte 5 are passed as the two pressure readings, in that
                        // order.
                        val item = DSBLEBloodPressure(Date(time2), v1, header.value)
                        log += "${item.time} diastole:${item.diastole} systole:${item.systole}"
                        item
                    }
                    DSBLESyncType.pai -> {
                        // PAI takes its level from the 2-bit kind, falling back to low, followed
                        // by byte 5 and then byte 4 as arguments.
                        val item = DSBLEPAIInfo(
                            Date(time2),
                            DSBLEPAIValueType.values().find { it.type == header.type } ?: DSBLEPAIValueType.low,
                            header.value,
                            v1
                        )
                        log += "\n${item.time} type:${item.type.type} interval:${item.interval} pai:${item.value}"
                        item
                    }
                    DSBLESyncType.sport -> {
                        // The sport phase comes from the 2-bit kind and the sport type from the
                        // high nibble, with v2 as the step count.
                        val syncSportType = DSBLESyncSportType.values().find { it.type == header.type } ?: DSBLESyncSportType.start
                        val sportType = DSBLESportType.values().find { it.type == header.high } ?: DSBLESportType.Normal
                        val item = DSBLESport(Date(time2), syncSportType, sportType, v2)
                        log += "${item.time} type:${item.type.type} step:${item.step}"
                        item
                    }
                    else -> Any()
                }
                items.add(item)
            }
        }

        BLELog(log)
        return items.toList()
    }

    /**
     * Parses the fixed-size item format, where an itemLength of 0 selects defaultItemLength. Item
     * timestamps here are absolute Unix seconds, so baseTime serves only as a lower bound that
     * each record must exceed. Trailing bytes shorter than one item are ignored.
     */
    internal fun parseItemData(
        data: List<Byte>, itemLength: Int, type: DSBLESyncType, timeZone: Int
    ): List<Any> {
        if (data.isEmpty()) return emptyList()
        val items = mutableListOf<Any>()
        var log = "Sync data type: ${type}"
        // Holds an unfinished sport session across loop passes: the first valid sport item opens
        // it, and the next valid one closes it.
        var pendingStart: DSBLESport2? = null
        var index = 0
        val length = select(itemLength == 0, defaultItemLength, itemLength)
        while (index + length <= data.size) {
            val bs = data.subList(index, index + length)
            log += "\n${bs.toByteArray().hexString}" + "\t"
            val item = when (type) {
                DSBLESyncType.other -> null
                DSBLESyncType.sport -> {
                    val record = parseItemStruct(bs, type, length)
                    var sport: DSBLESport2? = null
                    // A sport item that fails to parse, or whose time is at or before baseTime,
                    // discards any open session, so a start pairs only with the valid item
                    // directly after it.
                    if (record == null) {
                        pendingStart = null
                    } else if (record.time > baseTime) {
                        // time2 is in Int seconds; it is widened to Long before being multiplied
                        // by 1000 so the millisecond value cannot overflow Int.
                        val time2 = (record.time - timeZone)
                        val time3 = Date(time2.toLong() * 1000)
                        val pending = pendingStart
                        if (pending != null) {
                            // The closing item supplies the end time and replaces data with its
                            // own value, while the start time and sport type remain from the
                            // opening item.
                            pending.endTime = time3
                            pending.data = record.data
                            val time0 = pending.startTime.toString()
                            val time1 = pending.endTime.toString()
                            val type1 = pending.sType.type
                            log += "StartTime:$time0 EndTime:$time1 type:$type1"
                            sport = pending
                        } else {
                            // 开始记录先暂存，等下一条记录补全结束时间后再输出
                            val sportType = DSBLESportType.values().find { it.type == record.type } ?: DSBLESportType.Normal
                            // Date() is only a placeholder end time until the closing item
                            // arrives; the opening item's data is stored now and the last argument
                            // is 0.
                            pendingStart = DSBLESport2(time3, Date(), sportType, record.data, 0)
                        }
                    } else {
                        pendingStart = null
                    }
                    // sport stays null while a session is only opened, so nothing is added for the
                    // opening item.
                    sport
                }
                DSBLESyncType.gps -> {
                    val record = parseItemStruct(bs, type, length)
                    record?.let {
                        if (it.time > baseTime) {
                            val time2 = (it.time - timeZone)
                            val time = Date(time2.toLong() * 1000)
                            // The longitude bytes and the data bytes are handed to DSBLEGPS for
                            // conversion. Items at or before baseTime yield null.
                            val longitude = DSBLEGPS.transferLongitude(it.longitude)
                            val latitude = DSBLEGPS.transferLatitude(it.data)
                            val gps = DSBLEGPS(longitude, latitude, time)
                            log += "Time:${gps.time}" + " Longitude:%.4f".format(gps.longitude) + " Latitude:%.4f".format(
                                gps.latitude
                            )
                            gps
                        } else null
                    }
                }
                DSBLESyncType.hr, DSBLESyncType.bp, DSBLESyncType.calorie,
                DSBLESyncType.asleep, DSBLESyncType.pai, DSBLESyncType.step -> {
                    parseItemStruct(bs, type, length)?.let { record ->
                        // 早于基准时间的数据视为无效
                        if (record.time > baseTime) {
                            val time2 = (record.time - timeZone)
                            val time = Date(time2.toLong() * 1000)
                            val v = record.data
                            when (type) {
                                DSBLESyncType.hr -> {
                                    // The heart-rate type comes from the high nibble of byte 7,
                                    // defaulting to monitor, and the second reading is always 0 in
                                    // this format.
                                    val hrType = DSBLEHeartRateType.values().find { it.type == record.type } ?: DSBLEHeartRateType.monitor
                                    val item = DSBLEHeartrate(time, hrType, v, 0)
                                    log += "Time:${item.time} type:${item.type.type} hr:${item.hr} bo:${item.bo}"
                                    item
                                }
                                DSBLESyncType.bp -> {
                                    // This format carries a single value, so it is passed as both
                                    // pressure readings.
                                    val item = DSBLEBloodPressure(time, v, v)
                                    log += "Time:${item.time} diastole:${item.diastole} systole:${item.systole}"
                                    item
                                }
                                // PAI items yield null and are never added in this format.
                                DSBLESyncType.pai -> null
                                DSBLESyncType.step -> {
                                    val sportType = DSBLESportType.values().find { it.type == record.type } ?: DSBLESportType.Normal
                                    val item = DSBLEStepInfo(BLEUtil.stepStartTimeBy(time), time, sportType, v)
                                    log += "Time:$time type:$sportType step:$v"
                                    item
                                }
                                DSBLESyncType.calorie -> {
                                    val sportType = DSBLESportType.values().find { it.type == record.type } ?: DSBLESportType.Normal
                                    val item = DSBLECalorie(time, sportType, v)
                                    log += "Time:${item.time} sType:${item.sType} data:${item.data}"
                                    item
                                }
                                DSBLESyncType.asleep -> {
                                    // The sleep block comes from the low nibble (subType) and the
                                    // value code from the 24-bit data. The absolute timestamp in
                                    // seconds is passed as the last argument.
                                    val block =
                                        DSBLESleepBlockType.values().find { it.type == record.subType }
                                            ?: DSBLESleepBlockType.start
                                    val value =
                                        DSBLESleepValueType.values().find { it.type == v }
                                            ?: DSBLESleepValueType.wake
                                    val item = DSBLESleepBlock(time, value, block, record.time)
                                    log += "Time:${item.time} type:${item.type.type} value:${item.value.type}"
                                    item
                                }
                                else -> null
                            }
                        } else null
                    }
                }
                else -> null
            }

            // After a completed sport session is added, clearing pendingStart makes the next valid
            // sport item open a new session instead of closing the old one.
            item?.let {
                items.add(it)
                pendingStart = null
            }
            // The index advances by one full item length whether or not the item was accepted.
            index += length
        }

        BLELog(log)
        return items.toList()
    }
}
