package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import java.util.Date

/** Steps counted from startTime to time. */
data class DSBLEStepInfo(val startTime: Date, val time: Date, val type: DSBLESportType, val step: Int) : DSBLEObjectProtocol()
