package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.select
import java.util.Date

/**
 * 抬腕亮屏时段, and the rest-mode window: text "on,HHmm,HHmm"; bytes on, then the hour and minute
 * of start and end.
 */
data class DSBLEWristingTime(val on: Boolean, val startTime: Date, val endTime: Date) : DSBLEObjectProtocol() {

    override fun send(): String = "${on.select(1, 0)},${startTime.hhmm()},${endTime.hhmm()}"

    override fun sendData(): List<Byte> =
        listOf(on.select(1, 0).toByte()) + startTime.hourMinute() + endTime.hourMinute()

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            val fields = data.split(",")
            if (fields.size != 3) return null
            // Any first field other than "1" counts as off; a wrong field count gives null before
            // the times are parsed.
            return DSBLEWristingTime(fields[0] == "1", hhmmDate(fields[1]), hhmmDate(fields[2]))
        }
    }
}
