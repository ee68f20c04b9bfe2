package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData

/** How a bind goes, for the app (Band.bindCallback, Tracker.bindCallback). */
interface DSBLEBindCallback {
    fun onStart()

    fun onSuccess()

    fun onFailed()
}

/** How a sync goes, for the app (Band.syncCallback, Shoe.syncCallback); progress runs to 1. */
interface DSBLESyncCallback {
    fun onWillStart()

    /**
     * The value is a fraction up to 1.0. Bands count it by package, shoes by frame, and the shoe's
     * value is capped at 1.0.
     */
    fun onSyncProgress(progress: Double)

    fun onWillEnd()

    fun onSuccess(data: DSBLESyncData?)

    fun onFailed()
}

/** The steps of a bind: bind, then (text bands) active, then success or failed. */
enum class BindStep { start, bind, active, success, failed }

/** The steps of a sync, from asking for the first package to the report. */
enum class SyncStep { willStart, start, syncing, afterSyn, end, error }

/**
 * What a sync package holds; type is the code in the package header (own values: the code gives
 * none; the band stand-in uses them).
 */
enum class DSBLESyncType(val type: Int) {
    /**
     * Codes must stay distinct, since SyncDataModel.parse takes the first entry whose code
     * matches. Any unknown code falls back to other.
     */
    step(0), hr(1), asleep(2), bp(3), pai(4), sport(5), calorie(6), gps(7), other(0xFF)
}

/** A text reply split at its first ':' into command and value; success when it carries no ERR. */
data class ReceivedFrame(val raw: String, val cmd: String, val value: String, val success: Boolean)

/** Something the band reports on its own. */
data class AutoData(val type: DSBLEAutoType, val value: Any?)

/** A compact sync record: 2-bit type, 30-bit time, two nibbles and a value byte. */
class BLESyncHeaderStruct {
    /**
     * All fields start at 0 and hold the already-separated numbers, not the packed record.
     */
    var type = 0
    var timestamp = 0
    var high = 0
    var low = 0
    var value = 0
}

/** An item sync record: time, a 24-bit value (latitude for GPS), longitude, type and subtype. */
class BLESyncItemStruct {
    var time = 0
    var data = 0
    var longitude = 0
    var type = 0
    var subType = 0
}
