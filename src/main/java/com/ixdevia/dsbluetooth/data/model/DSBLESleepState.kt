/*
 * One stretch of a sleep state; its endTime can be moved after creation.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepType
import java.util.Date

data class DSBLESleepState(val beginTime: Date, var endTime: Date, val state: DSBLESleepType) : DSBLEObjectProtocol()
