package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEHeartRateType
import java.util.Date

/** A heart rate reading with the blood oxygen (bo) taken with it, 0 when none. */
data class DSBLEHeartrate(val time: Date, val type: DSBLEHeartRateType, val hr: Int, val bo: Int) : DSBLEObjectProtocol()
