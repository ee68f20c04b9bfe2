package com.ixdevia.dsbluetooth.data

/** One catalogue entry, as DeviceDataLoader reads it from the asset files. */
data class DeviceData(
    val deviceName: String,
    val manuCode: String,
    val deviceType: String,
    val protocolName: String,
    val parentDevice: String,
    val functions: Map<String, FunctionData>,
    val exceptions: Set<String>,
    val vendor: String,
)

/** A name listed in DSBLEDevice.json: its category (Band, Shoe, Scales, Tracker) and its key. */
data class DeviceInfo(val category: String, val address: String)

/**
 * One entry of a device's `functions` list: "name" or "name:sendV:backV", where name is a
 * DSBLEFuncType con and the versions pick the model formats.
 */
data class FunctionData(val function: String?, val sendV: Int?, val backV: Int?) {
    companion object {
        fun createFunction(str: String): FunctionData? {
            // Splits on every colon: "alarm:2:1" gives alarm, 2 and 1, while "alarm" gives null
            // versions.
            val parts = str.split(":")
            // A blank name gives null, so the caller drops the entry.
            if (parts[0].isBlank()) return null
            // A version that is not a number also becomes null.
            return FunctionData(parts[0], parts.getOrNull(1)?.toIntOrNull(), parts.getOrNull(2)?.toIntOrNull())
        }
    }
}
