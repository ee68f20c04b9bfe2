package com.ixdevia.dsbluetooth.utils

import android.util.Log

/**
 * Writes one line of the SDK's log, at debug level under the tag "DSBLE".
 */
fun BLELog(log: String) {
    Log.d("DSBLE", log)
}
