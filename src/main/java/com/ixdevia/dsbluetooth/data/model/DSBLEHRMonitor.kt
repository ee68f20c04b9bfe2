/*
 * Carries a heart-rate monitor switch and interval; send() gives only the switch as "1" or "0",
 * while sendData() gives both as bytes.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.select

data class DSBLEHRMonitor(val switch: Boolean = false, val interval: Int = 30) :
    DSBLEObjectProtocol() {

    override fun send(): String {
        return if (switch) "1" else "0"
    }

    override fun sendData(): List<Byte> {
        val data: MutableList<Byte> = ArrayList()
        data.add(switch.select(1.toByte(), 0.toByte()))
        // toByte keeps only the low 8 bits, so the default 30 is sent as 0x1E.
        data.add(interval.toByte())
        return data.toList()
    }

}
