/*
 * A scales reading, weight and impedance at a time, for one scales type.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEScalesType
import java.util.Date

data class DSBLEScalesData(val time: Date, val type: DSBLEScalesType, val weight: Double, val impedance: Int) :
    DSBLEObjectProtocol()
