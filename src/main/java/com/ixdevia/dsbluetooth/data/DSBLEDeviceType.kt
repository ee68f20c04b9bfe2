package com.ixdevia.dsbluetooth.data

/** The kind of a device; other is for names the catalogue does not list. */
enum class DSBLEDeviceType { band, scales, shoe, tracker, other }

/** Protocol names that DFU tells apart; con is the catalogue's protocolName. */
enum class DSBLEProtocolType {
    band2, shoeDS;

    /**
     * con is the constant's name, so renaming a constant changes the catalogue string it matches.
     */
    val con: String get() = name
}

/** What a band or shoe reports on its own. */
enum class DSBLEAutoType {
    checkHR, sportHR, step, camera, musicControl, findPhone, noSleep, oxygen, bloodPressure,
    calorie, pai, sos, nt_bind, other
}

enum class DSBLETrackerAutoType { gsensor, cast, other }
