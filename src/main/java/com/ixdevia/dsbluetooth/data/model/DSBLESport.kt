/*
 * Steps of one sport at a time, with its sync type, with no encoding of its own.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import com.ixdevia.dsbluetooth.data.enums.DSBLESyncSportType
import java.util.Date

data class DSBLESport(val time: Date, val type: DSBLESyncSportType, val sportType: DSBLESportType, val step: Int) :
    DSBLEObjectProtocol()
