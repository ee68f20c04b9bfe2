package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.select

/** Cast recording of the tracker, on or off: text "1" or "0". */
data class DSBLETrackerCast(val on: Boolean) : DSBLEObjectProtocol() {

    override fun send(): String = on.select("1", "0")

    companion object {
        // Only the exact text "1" or "0" is accepted; anything else, "true" included, gives null.
        fun receive(data: String, version: Int): DSBLEObjectProtocol? = when (data) {
            "1" -> DSBLETrackerCast(true)
            "0" -> DSBLETrackerCast(false)
            else -> null
        }
    }
}
