/*
 * Holds a resting and a peak exercise heart rate, read from a comma-separated text pair and
 * written back as two zero-padded fields.
 */
package com.ixdevia.dsbluetooth.data.model

/**
 * PAI心率
 *
 * @property staticHR Int 静态心率
 * @property maxHR Int 运动中最大心率
 */
data class DSBLEPAIHeartrate(
    /**
     * 静态心率
     */
    val staticHR: Int = 0,
    /**
     * 运动中最大心率
     */
    val maxHR: Int = 0
) : DSBLEObjectProtocol() {

    companion object {

        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            val datas = data.split(",")
            // Any field count other than two returns null.
            if (datas.size != 2) return null

            return DSBLEPAIHeartrate(datas[0].toInt(), datas[1].toInt())
        }
    }

    /**
     * For example, 65 and 180 give "065,180".
     */
    override fun send(): String? =
        String.format("%03d", staticHR) + "," + String.format("%03d", maxHR)
}
