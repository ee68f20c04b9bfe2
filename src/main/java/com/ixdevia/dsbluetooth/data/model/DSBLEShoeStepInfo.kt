/*
 * Steps and speed the shoe recorded at a time, with their step type.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEShoeStepType
import java.util.Date

data class DSBLEShoeStepInfo(val time: Date, val type: DSBLEShoeStepType, val step: Int, val speed: Int) :
    DSBLEObjectProtocol()
