package com.ixdevia.dsbluetooth.device.band

// The characteristics each device is spoken to on. The code gives no values for them: these are
// our own, kept here in one place for all devices, and the band stand-in (stubs/standin/band) offers
// the same ones.

enum class BandDSCharacteristicUUID(val con: String) {
    /**
     * These are compared as text. Keep them lowercase and in the 8-4-4-4-12 form so they match
     * what a parsed UUID prints.
     */
    dataNotify("d5b10001-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
    dataWrite("d5b10002-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
    otaWrite("d5b10003-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
    otaNotify("d5b10004-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
    otaNotify1("d5b10005-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
}

/**
 * Each device has its own pair, so a notify or write on one device never matches another device's
 * characteristic.
 */
enum class B103CharacteristicUUID(val con: String) {
    dataNotify("d5b10101-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
    dataWrite("d5b10102-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
}

/**
 * B521 is the only one here with a third characteristic, serviceNotify.
 */
enum class B521CharacteristicUUID(val con: String) {
    dataNotify("d5b10201-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
    dataWrite("d5b10202-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
    serviceNotify("d5b10203-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
}

enum class ScalesHS10CharacteristicUUID(val con: String) {
    dataNotify("d5b10301-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
    dataWrite("d5b10302-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
}

enum class ShoeDSCharacteristicUUID(val con: String) {
    dataNotify("d5b10401-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
    dataWrite("d5b10402-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
}

enum class TrackerT06CharacteristicUUID(val con: String) {
    dataNotify("d5b10501-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
    dataWrite("d5b10502-7a3c-4e2f-9b6d-1c0e5a8f2b40"),
}
