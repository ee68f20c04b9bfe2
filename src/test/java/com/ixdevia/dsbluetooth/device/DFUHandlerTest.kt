package com.ixdevia.dsbluetooth.device

import android.app.Activity
import android.os.Looper
import com.ixdevia.dsbluetooth.data.enums.DSBLEOTAFileType
import com.ixdevia.dsbluetooth.data.model.DSBLEDFUSet
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.manager.keep.DSBLECallback
import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.band.ByteBand
import standin.band.SdkPeripheral
import standin.band.TextBand
import org.robolectric.Robolectric
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class DFUHandlerTest {
    /**
     * Callbacks can arrive on other threads while await reads the list.
     */
    private val events = CopyOnWriteArrayList<String>()

    @Test
    fun ownBandTakesTheImageBlockByBlock() {
        val stand = ByteBand("DSBand", "00:11:22:33:44:0A")
        // The seed makes the image the same on every run. The three progress events below show it
        // goes in three blocks.
        val image = Random(1).nextBytes(300)
        update(stand, image)
        // A second request while the update runs fails alone, also one for a band of no known vendor.
        dfu(stand.name, stand.address, image)
        dfu("PX1", "00:11:22:33:44:0D", image)
        await { "success" in events }
        // Both refusals come first and report no start. The running update carries on undisturbed.
        assertEquals(listOf("error DFUing...", "error DFUing...", "progress 0.33", "progress 0.67", "progress 1.0", "success"), events)
        assertArrayEquals(image, stand.firmware)
    }

    @Test
    fun dialogBandRebootsIntoSuotaAndTakesTheImage() {
        val stand = TextBand("B521", "00:11:22:33:44:0B")
        val image = Random(2).nextBytes(500)
        update(stand, image)
        await { "success" in events || "error" in events.joinToString() }
        // Only the ends are fixed. How many progress events come between is not checked.
        assertEquals("start", events.first())
        assertEquals("success", events.last())
        assertArrayEquals(image, stand.firmware)
    }

    /**
     * Nordic's library takes over once the tracker is in its update mode: DFUService gets the file
     * and the address, and its events come back through OTAProgressListener. Under Robolectric it
     * stops at the archive: the library resolves the ZIP's entry names against the working
     * directory, which is "/" on Android only, so it finds none of them.
     */
    @Test
    fun trackerRebootsIntoNordicsServiceWhichStopsAtTheArchive() {
        val stand = TextBand("T06", "00:11:22:33:44:0C")
        val zip = ByteArrayOutputStream()
        // The manifest names both entries, so only the directory they are resolved against can
        // fail.
        ZipOutputStream(zip).use {
            it.putNextEntry(ZipEntry("manifest.json"))
            it.write("""{"manifest":{"application":{"bin_file":"application.bin","dat_file":"application.dat"}}}""".toByteArray())
            it.putNextEntry(ZipEntry("application.bin"))
            it.write(Random(3).nextBytes(200))
            it.putNextEntry(ZipEntry("application.dat"))
            it.write(Random(4).nextBytes(14))
        }
        update(stand, zip.toByteArray())
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Robolectric records a started service but doesn't run it. The test takes the intent and
        // runs the service itself.
        await { app.peekNextStartedService() != null }
        val intent = app.nextStartedService
        assertEquals(DFUService::class.java.name, intent.component!!.className)
        Robolectric.buildService(DFUService::class.java, intent).create().startCommand(0, 1)
        await { events.size == 2 }
        // Two events only: the service reports its start, then fails on the archive.
        assertEquals(listOf("start", "error 4098: DFU FILE ERROR"), events)
    }

    @Test
    fun deviceOfNoKnownVendorIsAnError() {
        // No connection is made. The vendor check fails before the update reaches any device.
        BLEAPIManager.context = RuntimeEnvironment.getApplication()
        dfu("PX1", "00:11:22:33:44:0D", ByteArray(100))
        assertEquals(listOf("error Not support DFU"), events)
    }

    private fun update(stand: SdkPeripheral, image: ByteArray) {
        BLEAPIManager.context = RuntimeEnvironment.getApplication()
        // The activity a Nordic update's notification opens; the app names its own.
        BLEAPIManager.otaClass = Activity::class.java
        val api = BLEAPIManager.instance
        // The app's start comes first: its band service takes the SDK's callback, then the test does
        // (and the band service it started is not the update's).
        shadowOf(Looper.getMainLooper()).idle()
        // Without this, the next started service read in the tracker test would be the band
        // service, not the update's.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices()
        val connected = CopyOnWriteArrayList<String>()
        api.callback = object : DSBLECallback {
            override fun onBLEStateChange(isEnabled: Boolean) {}
            override fun onConnectDFUDevice(device: DSBLEDevice) {}
            override fun onConnectDevice(device: DSBLEDevice) { connected.add(device.address) }
            override fun onDisconnectDevice(device: DSBLEDevice) {}
            override fun onDiscoverDevice(device: DSBLEDevice) {}
        }
        // The update is asked for only once the device is connected.
        api.connectWithMac(stand.address)
        await { stand.address in connected }
        dfu(stand.name, stand.address, image)
    }

    private fun dfu(name: String, address: String, image: ByteArray) {
        BLEAPIManager.instance.dfuCallback = object : DSBLEDFUCallback {
            override fun onOTAStart() { events.add("start") }
            override fun onOTAProgress(progress: Double) { events.add("progress $progress") }
            override fun onOTASuccess() { events.add("success") }
            override fun onOTAError(error: String) { events.add("error $error") }
        }
        // handleDFU takes a path, so each request writes its own temporary file.
        val file = File.createTempFile("firmware", ".bin")
        file.writeBytes(image)
        BLEAPIManager.instance.handleDFU(DSBLEDFUSet(name, address, file.path, DSBLEOTAFileType.Firmware))
    }

    private fun await(done: () -> Boolean) {
        // Thirty seconds of wall time; the looper's clock moves separately below.
        val end = System.currentTimeMillis() + 30000
        while (!done()) {
            assertTrue("timed out; events: $events", System.currentTimeMillis() < end)
            // Moves the looper's clock for delayed work, and sleeps so work on other threads can
            // move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }
}
