package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.select

/**
 * 闹钟. time is "HHmm"; the days run Monday to Sunday. Text form "on,time,days" with the days as
 * seven 0/1 digits, led by "alarmNO," when sendV is 2 (version 1 tells the alarm by its command).
 */
data class DSBLEAlarm(
    val alarmNO: Int = 0,
    val on: Boolean = false,
    val time: String = "0000",
    val monday: Boolean = false,
    val tuesday: Boolean = false,
    val wednesday: Boolean = false,
    val thursday: Boolean = false,
    val friday: Boolean = false,
    val saturday: Boolean = false,
    val sunday: Boolean = false,
) : DSBLEObjectProtocol() {

    /**
     * Monday first; the index is the bit position in sendData and the digit position in send.
     */
    private val days get() = listOf(monday, tuesday, wednesday, thursday, friday, saturday, sunday)

    override fun send(): String {
        // On at 07:30 on weekdays gives "1,0730,1111100".
        val body = "${on.select(1, 0)},$time," + days.joinToString("") { it.select("1", "0") }
        // With sendV 2, alarm 3 gives "3,1,0730,1111100".
        return if (sendV == 2) "$alarmNO,$body" else body
    }

    /** Bytes: number, on, hour, minute, then the days as bits with Monday lowest. */
    override fun sendData(): List<Byte> {
        var bits = 0
        days.forEachIndexed { i, day -> if (day) bits = bits or (1 shl i) }
        // time must be four digits: "0730" gives hour 7 and minute 30. Monday plus Friday gives
        // bits 0b10001 = 17.
        return listOf(alarmNO, on.select(1, 0), time.substring(0, 2).toInt(), time.substring(2, 4).toInt(), bits)
            .map { it.toByte() }
    }

    companion object {
        /** Reads "on,time,days" as the alarm numbered alarmNO. */
        fun alarm(data: String, alarmNO: Int): DSBLEAlarm? {
            val fields = data.split(",")
            // Exactly three fields and seven day digits; any digit but '1' reads as off.
            if (fields.size != 3 || fields[2].length != 7) return null
            val d = fields[2].map { it == '1' }
            return DSBLEAlarm(alarmNO, fields[0] == "1", fields[1], d[0], d[1], d[2], d[3], d[4], d[5], d[6])
        }

        /** Reads "alarmNO,on,time,days". */
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            // A number that is not an integer gives null; the rest is read as one alarm.
            val alarmNO = data.substringBefore(",").toIntOrNull() ?: return null
            return alarm(data.substringAfter(","), alarmNO)
        }
    }
}
