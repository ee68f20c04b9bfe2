/*
 * Encodes the user profile as text or bytes and decodes it from either; both decoders pass four
 * integers to of, which maps the gender code.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEGender
import com.ixdevia.dsbluetooth.utils.toUInt

/**
 * 用户信息: text "weight,height,gender,age" padded to 3, 3, 1 and 2 digits, e.g. "070,175,0,30";
 * bytes the same four values, one unsigned byte each.
 */
data class DSBLEUserInfo(val weight: Int, val height: Int, val gender: DSBLEGender, val age: Int) :
    DSBLEObjectProtocol() {

    /**
     * Padding only widens: age 5 goes as "05", weight 1000 keeps all four digits.
     */
    override fun send(): String = "%03d,%03d,%d,%02d".format(weight, height, gender.type, age)

    /**
     * Each value keeps only its low 8 bits, so weight 300 goes as 44.
     */
    override fun sendData(): List<Byte> = listOf(weight, height, gender.type, age).map { it.toByte() }

    companion object {
        private fun of(values: List<Int>): DSBLEUserInfo? {
            // A gender code other than 0 or 1 makes the whole record null.
            val gender = DSBLEGender.values().find { it.type == values[2] } ?: return null
            return DSBLEUserInfo(values[0], values[1], gender, values[3])
        }

        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            val fields = data.split(",")
            if (fields.size != 4) return null
            return of(fields.map { it.toIntOrNull() ?: return null })
        }

        fun receiveData(data: List<Byte>, version: Int): DSBLEObjectProtocol? {
            if (data.size != 4) return null
            // The bytes are read unsigned, so a weight byte 0xC8 reads as 200, not -56.
            return of(data.map { it.toUInt() })
        }
    }
}
