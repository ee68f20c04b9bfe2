/*
 * A PAI value of one type over interval at time, with no encoding of its own.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEPAIValueType
import java.util.Date

data class DSBLEPAIInfo(val time: Date, val type: DSBLEPAIValueType, val interval: Int, val value: Int) :
    DSBLEObjectProtocol()
