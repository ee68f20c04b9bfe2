/*
 * Holds a vibration strength and an on/off switch, read from a short digit string and sent as text
 * or as one byte.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEVibrationType

/**
 * 震动设置
 *
 * @property type DSBLEVibrationType 震动强度
 * @property on Boolean 开关
 */
data class DSBLEVibrationSet(
    /**震动强度*/
    val type: DSBLEVibrationType = DSBLEVibrationType.low,
    /**开关*/
    val on: Boolean = true
) : DSBLEObjectProtocol() {


    override fun send(): String? = (if (on) "1" else "0") + type.type

    override fun sendData(): List<Byte>? {
        // The byte carries no separate switch: off sends 0 and on sends the strength code.
        return listOf((if (on) type.type else 0).toByte())
    }

    companion object {

        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            // Two characters mean a switch digit plus a strength code. Any other length is read as
            // a bare switch and keeps the low default.
            return when (data.length) {
                2 -> {
                    val on = data.substring(0, 1).toInt() > 0
                    val typeValue = data.substring(1, 2)
                    // An unmatched code falls back to middle.
                    val type = DSBLEVibrationType.values().find { it.type == typeValue.toInt() }
                        ?: DSBLEVibrationType.middle

                    DSBLEVibrationSet(type, on)
                }
                else -> DSBLEVibrationSet(on = data.toInt() > 0)
            }
        }
    }
}
