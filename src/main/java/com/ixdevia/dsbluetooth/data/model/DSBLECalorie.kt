/*
 * Calories of one sport type at a time; send and sendData stay null.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import java.util.Date

data class DSBLECalorie(val time: Date, val sType: DSBLESportType, val data: Int) : DSBLEObjectProtocol()
