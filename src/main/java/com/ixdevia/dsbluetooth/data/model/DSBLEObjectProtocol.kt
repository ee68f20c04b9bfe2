package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.utils.BLEDateUtil
import java.util.Calendar
import java.util.Date

/**
 * Base of the models a device sends and receives. sendV and backV are the versions of the text or
 * byte formats, set from the catalogue before a command is built. send() gives the text form,
 * sendData() the byte form; subclasses decode with companion receive/receiveData.
 */
open class DSBLEObjectProtocol {
    /**
     * Both start at 1, so a model not set from the catalogue uses the version 1 formats.
     */
    var sendV: Int = 1
    var backV: Int = 1

    /**
     * null means the model has no form in that direction.
     */
    open fun send(): String? = null

    open fun sendData(): List<Byte>? = null
}

// The text formats of the models are "," separated fields; times of day go as "HHmm" in text and
// as an hour and a minute byte.
internal fun Date.hhmm(): String = BLEDateUtil.shareDateFormat("HHmm")!!.format(this)

internal fun hhmmDate(text: String): Date = BLEDateUtil.shareDateFormat("HHmm")!!.parse(text)!!

internal fun Date.hourMinute(): List<Byte> {
    // Hour and minute in the default time zone: 14:05 gives bytes 14 and 5.
    val c = Calendar.getInstance()
    c.time = this
    return listOf(c[Calendar.HOUR_OF_DAY].toByte(), c[Calendar.MINUTE].toByte())
}
