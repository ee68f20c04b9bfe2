/*
 * Loads the device catalogue from the app's assets and checks its shape: the same seven device
 * names in both of DeviceDataLoader's maps, every function key drawn from DSBLEFuncType, no
 * exceptions, and a vendor from a fixed set. It also checks the device-type and protocol lookups
 * BLEUtil answers from that catalogue. The second test covers parsing a single function entry,
 * bare or with colon-separated numbers.
 */
package com.ixdevia.dsbluetooth.data

import com.ixdevia.dsbluetooth.utils.BLEUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceDataLoaderTest {

    @Test
    fun catalogueLoadsFromTheShippedAssets() {
        val context = RuntimeEnvironment.getApplication()
        // Both loading calls run before any lookup, since the assertions read both devicesList and
        // devicesStore.
        DeviceDataLoader.loadDevices(context)
        DeviceDataLoader.deviceDataLoader(context)

        val names = setOf("B521", "B103", "D15", "DSBand", "HS10", "DSShoe", "T06")
        assertEquals(names, DeviceDataLoader.devicesList.keys)
        assertEquals(names, DeviceDataLoader.devicesStore.keys)
        // Each function key in the catalogue must be the con string of some DSBLEFuncType.
        val keys = DSBLEFuncType.values().map { it.con }
        DeviceDataLoader.devicesStore.values.forEach { device ->
            assertTrue(device.deviceName, keys.containsAll(device.functions.keys))
            assertEquals(device.deviceName, emptySet<String>(), device.exceptions)
            assertTrue(device.vendor in setOf("Dialog", "Ixdevia", "Nordic", "Pixart", "Other"))
        }
        assertTrue(DeviceDataLoader.devicesStore.getValue("D15").functions.containsKey(DSBLEFuncType.push.con))

        // A name missing from the catalogue falls back to DSBLEDeviceType.other instead of
        // failing.
        assertEquals(DSBLEDeviceType.scales, BLEUtil.deviceType("HS10"))
        assertEquals(DSBLEDeviceType.other, BLEUtil.deviceType("unknown"))
        assertEquals(DSBLEProtocolType.band2.con, BLEUtil.protocolType("DSBand")?.protocolName)
        assertEquals(DSBLEProtocolType.shoeDS.con, BLEUtil.protocolType("DSShoe")?.protocolName)
    }

    @Test
    fun functionEntriesCarryTheirFormatVersions() {
        assertEquals(FunctionData("alarm", null, null), FunctionData.createFunction("alarm"))
        // Numbers after the name fill the two version fields in order; with none both are null,
        // and an empty entry parses to null.
        assertEquals(FunctionData("alarm", 2, 1), FunctionData.createFunction("alarm:2:1"))
        assertNull(FunctionData.createFunction(""))
    }
}
