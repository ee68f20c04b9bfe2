/*
 * Turns an alert distance's near and far ranges into comma-separated text for the device, and
 * parses the device's reply back into the same pair.
 */
package com.ixdevia.dsbluetooth.data.model

/**
 * 报警距离 协议数据
 */
data class DSBLEAlertDistance(val nearRange: Int, var farRange: Int) : DSBLEObjectProtocol() {
    override fun send(): String {
        var result = ""
        // %02d pads to two digits, so near 5 and far 12 give "05,12", which receive() reads back
        // unchanged.
        result += String.format("%02d", nearRange)
        result += ","
        result += String.format("%02d", farRange)
        return result
    }

    companion object {
        /**
         * 接收数据，读取蓝牙设备返回过来的数据。
         */
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) {
                return null
            }
            if (data.contains(",")) {
                val lists = data.split(",")
                if (lists.size != 2) {
                    return null
                }
                // toInt throws on non-numeric or space-padded parts such as " 12".
                return DSBLEAlertDistance(lists[0].toInt(), lists[1].toInt())
            }
            return null
        }
    }

}
