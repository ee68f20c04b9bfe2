package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEOTAFileType

/** A firmware update: the device's name and MAC, and the file to send. */
data class DSBLEDFUSet(val deviceName: String, val deviceMac: String, val filePath: String, val fileType: DSBLEOTAFileType) :
    DSBLEObjectProtocol()
