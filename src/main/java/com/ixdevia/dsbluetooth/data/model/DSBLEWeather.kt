package com.ixdevia.dsbluetooth.data.model

/** 天气: text "type,low,high" (weather code, lowest and highest °C); bytes the same, signed. */
data class DSBLEWeather(val type: Int, val low: Int, val high: Int) : DSBLEObjectProtocol() {

    override fun send(): String = "$type,$low,$high"

    /**
     * Each value keeps only its low eight bits, so -3 goes out as 0xFD and 300 wraps to 44.
     */
    override fun sendData(): List<Byte> = listOf(type.toByte(), low.toByte(), high.toByte())

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            val fields = data.split(",").map { it.toIntOrNull() ?: return null }
            if (fields.size != 3) return null
            return DSBLEWeather(fields[0], fields[1], fields[2])
        }
    }
}
