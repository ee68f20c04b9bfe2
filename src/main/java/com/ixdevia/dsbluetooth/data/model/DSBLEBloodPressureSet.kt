package com.ixdevia.dsbluetooth.data.model

/** The user's reference blood pressure in mmHg: text "high,low" padded to 3 digits. */
data class DSBLEBloodPressureSet(val high: Int, val low: Int) : DSBLEObjectProtocol() {

    /**
     * 120 and 80 give "120,080"; wider values are not cut.
     */
    override fun send(): String = "%03d,%03d".format(high, low)
}
