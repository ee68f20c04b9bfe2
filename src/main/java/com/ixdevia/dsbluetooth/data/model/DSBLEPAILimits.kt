/*
 * Decodes the PAI heart-rate limits from the text reply.
 */
package com.ixdevia.dsbluetooth.data.model

/** PAI heart-rate limits, text "low,high". */
data class DSBLEPAILimits(val low: Int, val high: Int) : DSBLEObjectProtocol() {

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            // Any non-integer field returns null; e.g. "90,150" gives low 90, high 150.
            val fields = data.split(",").map { it.toIntOrNull() ?: return null }
            if (fields.size != 2) return null
            return DSBLEPAILimits(fields[0], fields[1])
        }
    }
}
