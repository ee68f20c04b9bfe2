package com.ixdevia.dsbluetooth.data.model

import java.util.Date

data class DSBLEGPS(val longitude: Double, val latitude: Double, val time: Date) : DSBLEObjectProtocol() {
    // The band sends degrees times 1,000,000 (a scale of our own, used alike by the band stand-in).
    companion object {
        /**
         * Integer degrees × 1,000,000 to degrees: 116397128 gives 116.397128.
         */
        fun transferLongitude(value: Int): Double = value / 1_000_000.0

        fun transferLatitude(value: Int): Double = value / 1_000_000.0
    }
}
