/*
 * Decodes one accelerometer sample from its text reply; send stays null.
 */
package com.ixdevia.dsbluetooth.data.model

/** One accelerometer sample, text "x,y,z". */
data class DSBLEGsensor(val x: Int, val y: Int, val z: Int) : DSBLEObjectProtocol() {

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            // A field that is not a whole number, even an empty one, returns null from receive at
            // once.
            val fields = data.split(",").map { it.toIntOrNull() ?: return null }
            if (fields.size != 3) return null
            return DSBLEGsensor(fields[0], fields[1], fields[2])
        }
    }
}
