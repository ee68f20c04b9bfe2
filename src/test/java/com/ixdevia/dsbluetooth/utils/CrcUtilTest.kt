package com.ixdevia.dsbluetooth.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class CrcUtilTest {

    @Test
    fun crc16XModemMatchesTheStandardCheckValues() {
        assertEquals(0x31C3, CrcUtil.crc16XModem("123456789".toByteArray()))
        assertEquals(0x7BAD, CrcUtil.crc16XModem(byteArrayOf(0xAB.toByte(), 0xA1.toByte(), 0x80.toByte(), 0xFF.toByte())))
    }
}
