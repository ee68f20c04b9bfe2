/*
 * Encodes the sedentary reminder as text or bytes and decodes it from text, with the times going
 * through the shared HHmm helpers.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.select
import java.util.Date

/** 久坐提醒: text "id,on,HHmm,HHmm"; bytes id, on, then the hour and minute of start and end. */
data class DSBLESedentary(val id: Int, val on: Boolean, val startTime: Date, val endTime: Date) :
    DSBLEObjectProtocol() {

    override fun send(): String = "$id,${on.select(1, 0)},${startTime.hhmm()},${endTime.hhmm()}"

    /**
     * For example, id 1, on, 08:30 to 18:00 gives the bytes 1, 1, 8, 30, 18, 0.
     */
    override fun sendData(): List<Byte> =
        listOf(id.toByte(), on.select(1, 0).toByte()) + startTime.hourMinute() + endTime.hourMinute()

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            val fields = data.split(",")
            if (fields.size != 4) return null
            // A non-numeric id throws from toInt; only a field count other than 4 returns null.
            return DSBLESedentary(fields[0].toInt(), fields[1] == "1", hhmmDate(fields[2]), hhmmDate(fields[3]))
        }
    }
}
