/*
 * Encodes the sport totals as text or bytes, and decodes them from text.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.ListByteInit

/** 运动数据: text "step,calorie,distance" padded to 5 digits; bytes three 4-byte big-endian ints. */
data class DSBLESportInfo(val step: Int, val calorie: Int, val distance: Int) : DSBLEObjectProtocol() {

    /**
     * Padding only widens: 123 becomes "00123", while 123456 keeps all six digits.
     */
    override fun send(): String = "%05d,%05d,%05d".format(step, calorie, distance)

    /**
     * The !! throws if ListByteInit gives null for any of the three values.
     */
    override fun sendData(): List<Byte> = listOf(step, calorie, distance).flatMap { ListByteInit(it)!! }

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            val fields = data.split(",").map { it.toIntOrNull() ?: return null }
            if (fields.size != 3) return null
            return DSBLESportInfo(fields[0], fields[1], fields[2])
        }
    }
}
