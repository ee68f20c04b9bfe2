package com.ixdevia.dsbluetooth.data.model

import java.util.Date

/** A blood pressure reading in mmHg. */
data class DSBLEBloodPressure(val time: Date, val systole: Int, val diastole: Int) : DSBLEObjectProtocol()
