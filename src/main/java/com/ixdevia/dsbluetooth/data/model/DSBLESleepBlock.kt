package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType
import java.util.Date

/** One sleep record; timestamp is the record's own time as the band counts it. */
data class DSBLESleepBlock(
    val time: Date,
    var value: DSBLESleepValueType,
    val type: DSBLESleepBlockType = DSBLESleepBlockType.start,
    val timestamp: Int = 0,
) : DSBLEObjectProtocol()
