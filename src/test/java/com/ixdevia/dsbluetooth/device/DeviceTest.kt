/*
 * Exercises the SDK's per-device command queue over a Robolectric GATT connection, plus the byte
 * band's frame length field. setUp points BLEAPIManager at the test application, lets the app's
 * own startup run, then replaces the SDK callback with one that records connected addresses, which
 * connect waits on. Queue timers are driven by advancing the main looper with idleFor, so timeouts
 * fire without real waiting, while await pumps the looper in short real sleeps for work done on
 * other threads.
 */
package com.ixdevia.dsbluetooth.device

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType
import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.DSBLEScalesFuncType
import com.ixdevia.dsbluetooth.data.DeviceDataLoader
import com.ixdevia.dsbluetooth.data.cmd.BandCommand2Base
import com.ixdevia.dsbluetooth.data.enums.DSBLEPushType
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData
import com.ixdevia.dsbluetooth.device.band.BandByte
import com.ixdevia.dsbluetooth.device.band.BandByteBack
import com.ixdevia.dsbluetooth.manager.BLEDevice
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager
import com.ixdevia.dsbluetooth.manager.keep.DSBLECallback
import com.ixdevia.dsbluetooth.manager.keep.DSBLEDevice
import com.ixdevia.dsbluetooth.utils.CrcUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.band.ScalesPeripheral
import standin.band.SdkPeripheral
import standin.band.TextBand
import java.time.Duration
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/** The command queue's error paths: timeouts, failures in a row, a lost write ack; and the byte framing. */
@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    /**
     * Each callback's outcome as a command label and its success flag, in arrival order;
     * copy-on-write because callbacks may land off the test thread.
     */
    private val results = CopyOnWriteArrayList<Pair<String, Boolean>>()
    private val connected = CopyOnWriteArrayList<String>()
    /**
     * A payload the scales peripheral leaves unanswered, so a command sent with it can only end by
     * timing out.
     */
    private val unanswered = byteArrayOf(0)

    @Before
    fun setUp() {
        BLEAPIManager.context = RuntimeEnvironment.getApplication()
        // The app's start comes first: its band service takes the SDK's callback, then the test does.
        shadowOf(Looper.getMainLooper()).idle()
        BLEAPIManager.instance.callback = object : DSBLECallback {
            override fun onBLEStateChange(isEnabled: Boolean) {}
            override fun onConnectDFUDevice(device: DSBLEDevice) {}
            override fun onConnectDevice(device: DSBLEDevice) { connected.add(device.address) }
            override fun onDisconnectDevice(device: DSBLEDevice) {}
            override fun onDiscoverDevice(device: DSBLEDevice) {}
        }
    }

    @Test
    fun eachQueuedCommandKeepsItsOwnTimeout() {
        val stand = ScalesPeripheral("HS10", "00:11:22:33:45:01")
        connect(stand)
        val scales = BLEAPIManager.instance.scales!!
        // The scales doesn't answer the first; the second awaits no answer.
        scales.makeFunc(DSBLEScalesFuncType.common, unanswered) { _, ok -> results.add("common" to ok) }
        scales.makeFunc(DSBLEScalesFuncType.wUnit, false) { _, ok -> results.add("unit" to ok) }
        // Nine seconds of looper time is short of the first command's timeout: no result yet; one
        // more second reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertEquals(emptyList<Any>(), results)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The unit command's write switches the scales away from kilograms, which shows the queue
        // moved on after the timeout; that command adds no result because it awaits no answer.
        await { !stand.kilograms }
        assertEquals(listOf("common" to false), results)
    }

    @Test
    fun threeFailuresInARowDropTheQueueTellingEachCommandOnce() {
        connect(ScalesPeripheral("HS10", "00:11:22:33:45:02"))
        val scales = BLEAPIManager.instance.scales!!
        listOf("a", "b", "c").forEach { name ->
            scales.makeFunc(DSBLEScalesFuncType.common, unanswered) { _, ok -> results.add(name to ok) }
        }
        scales.makeFunc(DSBLEScalesFuncType.time, Date()) { _, ok -> results.add("time" to ok) }
        // Three ten-second steps let a, b and c time out in turn; the third failure in a row drops
        // the queue, so time is never sent and gets no callback.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)) }
        // The short sleep and idle let work posted from other threads land before the checks.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("a" to false, "b" to false, "c" to false), results)
        // After the drop, writeDataArray holds nothing.
        assertTrue(scales.writeDataArray.isEmpty())
    }

    @Test
    fun aLostWriteAckTimesOutInsteadOfHoldingTheQueue() {
        connect(TextBand("B521", "00:11:22:33:45:03"))
        val band = BLEAPIManager.instance.band!!
        val gatt = shadowOf(BLEAPIManager.instance.mBLEManager.currentGatt())
        // With result 1 the first packet's write is not acknowledged as done, so the command can
        // only end through its timeout.
        gatt.setWriteCharacteristicResult(1)
        // 22 bytes: the second packet waits for the first one's ack.
        band.makeFunc(DSBLEBandFuncType.time, Date()) { _, ok -> results.add("time" to ok) }
        Thread.sleep(100)
        // Ten seconds of looper time cover the command timeout, so time fails instead of holding
        // back later commands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(listOf("time" to false), results)
        // Restoring result 0 shows the queue was freed: a battery read then goes through and
        // answers 90.
        gatt.setWriteCharacteristicResult(0)
        band.makeFunc(DSBLEBandFuncType.battery) { value, ok -> results.add("battery $value" to ok) }
        await { results.size == 2 }
        assertEquals("battery 90" to true, results[1])
    }

    @Test
    fun byteFramesCarryTheirLengthWhateverTheirSize() {
        // The frame is built directly on a BandByte over an adapter device, without connecting.
        val device = BLEDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:45:04"))
        val band = BandByte(device, DeviceDataLoader.devicesStore.getValue("DSBand"))
        // The parsed packageLen must equal the frame size less the six bytes ahead of the payload,
        // for a 150-character body as for a short one.
        val frame = band.commandToData(DSBLEFuncType.push, DSBLEPushData(false, "x".repeat(150), 1, DSBLEPushType.sms))!!
        assertEquals(frame.size - 6, BandByteBack.dataBack(frame.toList(), BandCommand2Base())!!.packageLen.toInt())
        // Too short to hold the payload's length byte.
        val crc = CrcUtil.crc16XModem(byteArrayOf(0x0D))
        // The CRC is computed over the one payload byte, so this frame is rejected for its
        // content, not its checksum.
        assertNull(BandByteBack.dataBack(listOf(0xAB, 0xB1, crc shr 8, crc, 0, 1, 0x0D).map { it.toByte() }, BandCommand2Base()))
    }

    /**
     * Connects by address and waits until the recording callback has seen that address.
     */
    private fun connect(stand: SdkPeripheral) {
        BLEAPIManager.instance.connectWithMac(stand.address)
        await { stand.address in connected }
    }

    /**
     * Polls for up to ten seconds of wall time, idling the main looper every 5 ms so posted
     * callbacks run; a timeout fails with the results so far.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            assertTrue("timed out; results: $results", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
