package com.ixdevia.dsbluetooth.vendor.dialog

/** Characteristics of Dialog's SUOTA service, and the SPI flash pins written with memInfo. */
object DialogOTAUUIDs {
    /**
     * The one characteristic whose notifications carry the DialogStatus codes.
     */
    const val SPOTA_SERV_STATUS_UUID = "5f78df94-798c-46f5-990a-b3eb6a065c88"

    fun memDev(): String = "8082caa8-41a6-4021-91c6-56f9b954cc34"

    /** The GPIO map: which pins the flash's MISO, MOSI, CS and SCK are on. */
    fun memInfo(): String = "724249f0-5ec3-4b5f-8804-42345af08651"

    fun patchLen(): String = "9d84b9a3-000c-49d8-9183-855b673fda31"

    fun patchData(): String = "457871e8-d516-4ca1-9116-57d0b17b9cb2"

    fun memInfoByte0(): Int = 0x05

    fun memInfoByte1(): Int = 0x06

    fun memInfoByte2(): Int = 0x03

    fun memInfoByte3(): Int = 0x00
}
