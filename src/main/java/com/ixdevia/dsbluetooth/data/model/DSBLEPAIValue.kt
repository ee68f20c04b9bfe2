/*
 * Holds a total and a daily PAI value read from device text; send returns an empty string.
 */
package com.ixdevia.dsbluetooth.data.model

/**
 * PAI值数据
 *
 * @property totalPAI Int 总PAI值
 * @property dailyPAI Int 当日PAI值
 */
data class DSBLEPAIValue(
    /**总PAI*/
    val totalPAI: Int = 0,
    /**当日PAI值*/
    val dailyPAI: Int = 0
) : DSBLEObjectProtocol() {

    override fun send(): String? = ""

    companion object {

        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            if (data.isBlank()) return null
            // With a comma, "120,15" gives total 120 and daily 15. Without one, "120" gives total
            // 120 and daily 0.
            if (data.contains(",")) {
                val datas = data.split(",")
                // Three or more fields return null.
                if (datas.size != 2) return null

                return DSBLEPAIValue(datas[0].toInt(), datas[1].toInt())
            } else {
                return DSBLEPAIValue(data.toInt(), 0)
            }
        }
    }
}
