package com.ixdevia.dsbluetooth.data.model

/** Heart-rate measuring while awake: the band answers 0 or 1 for the switch, or the interval in minutes. */
data class DSBLENoSleep(val on: Boolean, val interval: Int) : DSBLEObjectProtocol() {

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            val value = data.toIntOrNull() ?: return null
            // 0 or less gives off; 1 gives on with interval 0; 15 gives on every 15 minutes.
            return DSBLENoSleep(value > 0, if (value > 1) value else 0)
        }
    }
}
