package com.ixdevia.dsbluetooth.utils

import android.util.Log
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager

/**
 * Writes one line of the SDK's log while BLEAPIManager's log switch is on: to its logOut, and in
 * debug mode at debug level under the tag "DSBLE".
 */
fun BLELog(log: String) {
    // With the switch off, neither logOut nor logcat gets the line.
    if (!BLEAPIManager.logOn) return
    BLEAPIManager.logOut?.invoke(log)
    if (BLEAPIManager.debug) Log.d("DSBLE", log)
}
