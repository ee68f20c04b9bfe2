/*
 * Decodes a cast report from the tracker's text reply; send stays null.
 */
package com.ixdevia.dsbluetooth.data.model

/** A cast the tracker reports: text "distance,speed". */
data class DSBLETrackerCastLog(val distance: Int, val speed: Int) : DSBLEObjectProtocol() {

    companion object {
        fun receive(data: String, version: Int): DSBLEObjectProtocol? {
            // Any non-integer field returns null; e.g. "1200,35" gives distance 1200, speed 35.
            val fields = data.split(",").map { it.toIntOrNull() ?: return null }
            if (fields.size != 2) return null
            return DSBLETrackerCastLog(fields[0], fields[1])
        }
    }
}
