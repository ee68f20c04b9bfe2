/*
 * Round-trips DSBLEUserInfo and DSBLEAlarm through their send and receive codecs, as
 * comma-separated text and, for user info, as a list of bytes, with the trailing version argument
 * choosing the format.
 */
package com.ixdevia.dsbluetooth.data.model

import com.ixdevia.dsbluetooth.data.enums.DSBLEGender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DSBLEModelTest {

    private val userInfo = DSBLEUserInfo(70, 175, DSBLEGender.female, 30)

    @Test
    fun userInfoRoundTripsAsText() {
        // Weight is padded to three digits, so 70 becomes 070, and gender female encodes as 1.
        assertEquals("070,175,1,30", userInfo.send())
        assertEquals(userInfo, DSBLEUserInfo.receive(userInfo.send(), 1))
        // A set command's reply carries no values.
        assertNull(DSBLEUserInfo.receive("OK", 1))
    }

    @Test
    fun userInfoRoundTripsAsBytes() {
        // 175 does not fit a signed byte, so it goes out as its low eight bits; the round trip
        // below shows receiveData reads it back as 175.
        assertEquals(listOf<Byte>(70, 175.toByte(), 1, 30), userInfo.sendData())
        assertEquals(userInfo, DSBLEUserInfo.receiveData(userInfo.sendData(), 1))
        assertNull(DSBLEUserInfo.receiveData(listOf(0), 1))
    }

    @Test
    fun alarmNumberTravelsInTheTextFromVersion2() {
        val alarm = DSBLEAlarm(1, true, "0730", true, true, true, true, true, false, false)
        // Version 1 text has three fields, ending in the seven day flags as 1s and 0s.
        assertEquals("1,0730,1111100", alarm.send())
        assertEquals(alarm, DSBLEAlarm.alarm(alarm.send(), 1))

        // With sendV at 2, send adds one more leading field, and receive must be given version 2
        // to read it.
        alarm.sendV = 2
        assertEquals("1,1,0730,1111100", alarm.send())
        assertEquals(alarm, DSBLEAlarm.receive(alarm.send(), 2))
    }
}
