package com.ixdevia.dsbluetooth.vendor.nordic

/** UUIDs of Nordic's legacy DFU service and of its buttonless DFU characteristic. */
object NordicOTAUUIDs {
    /**
     * The control point and version characteristics differ from this UUID only in the first field.
     */
    fun serviceUuid(): String = "00001530-1212-efde-1523-785feabcd123"

    fun controlPointUuid(): String = "00001531-1212-efde-1523-785feabcd123"

    fun versionUuid(): String = "00001534-1212-efde-1523-785feabcd123"

    /**
     * Outside the legacy service's UUID base: the buttonless characteristic belongs to a different
     * service.
     */
    fun buttonlessUuid(): String = "8ec90003-f315-4f60-9fb8-838830daea50"
}
