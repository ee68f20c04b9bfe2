package com.ixdevia.dsbluetooth.data.model

/** 天气 with the current temperature: text "type,temperature,low,high" in °C. */
data class DSBLENewWeather(val type: Int, val temperature: Int, val low: Int, val high: Int) :
    DSBLEObjectProtocol() {

    /**
     * Type 1, 25 now, low 18 and high 30 give "1,25,18,30".
     */
    override fun send(): String = "$type,$temperature,$low,$high"
}
