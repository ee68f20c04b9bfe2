package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.toUInt

/** Firmware version: the text as the device sends it; in bytes one number a byte, e.g. "1.2.3". */
data class DSBLEVersion(val data: String) : DSBLEObjectProtocol() {

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? =
            if (data.isBlank()) null else DSBLEVersion(data)

        /**
         * Each byte is read unsigned and written in decimal, so bytes 1, 2, 3 give "1.2.3"; no
         * bytes give null.
         */
        fun receiveData(data: List<Byte>, version: Int): DSBLEObjectProtocol? =
            if (data.isEmpty()) null else DSBLEVersion(data.joinToString(".") { it.toUInt().toString() })
    }
}
