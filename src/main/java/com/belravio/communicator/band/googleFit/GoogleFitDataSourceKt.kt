/*
 * DataSource helpers: pair a source's device with its stream name, log a source, compare its
 * device uid with the local device's, and format epoch milliseconds as a locale date-time string.
 */
package com.belravio.communicator.band.googleFit

import android.content.Context
import com.belravio.Logger
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.Device
import java.text.DateFormat

/**
 * Returns null unless both the device and the stream name are present.
 */
fun DataSource.getDeviceInfo(): Pair<Device, String>? {
    val device = this.device
    val typeName = this.streamName

    return if (device != null && typeName != null) {
        device to typeName
    } else {
        null
    }
}

fun DataSource.logDataSource() {
    Logger.logDebug("GoogleFit", """

    DataSource: $this

    -----------------------------""".trimIndent())
}

fun DataSource.isLocalDevice(context: Context): Boolean {
    return device?.uid == Device.getLocalDevice(context).uid
}

fun Long.formatDate(): String {
    // Format the timestamp to a more readable format
    return DateFormat.getDateTimeInstance().format(this)
}
