package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import java.util.Date

/** A sport session from its start to its end record. */
data class DSBLESport2(val startTime: Date, var endTime: Date, val sType: DSBLESportType, var data: Int, val duration: Int) :
    DSBLEObjectProtocol()
