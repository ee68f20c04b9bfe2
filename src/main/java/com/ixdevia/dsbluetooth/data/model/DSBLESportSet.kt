package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESportState

/** 运动模式开关: the state's type, as a digit in text and as one byte. */
data class DSBLESportSet(val state: DSBLESportState) : DSBLEObjectProtocol() {

    override fun send(): String = "${state.type}"

    override fun sendData(): List<Byte> = listOf(state.type.toByte())

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            // Text that is no number, or a number that is no state type, gives null.
            val state = DSBLESportState.values().find { it.type == data.toIntOrNull() } ?: return null
            return DSBLESportSet(state)
        }
    }
}
