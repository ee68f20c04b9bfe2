/*
 * Runs whole SDK flows through the BLEAPIManager singleton against peripheral objects speaking
 * each device protocol. connect waits for the connect event; bindAndSync binds, queues two
 * commands at once, starts a heart rate test and syncs; each test then checks the sync data
 * against what it seeded into the peripheral. Callbacks write lifecycle lines into events and
 * values into results, both copy-on-write since they may be written off the test thread, and await
 * polls them while pumping the main looper. One test feeds a text band's notifications by hand to
 * check framing across notification boundaries.
 */
package com.ixdevia.dsbluetooth.manager.keep

import android.os.Looper
import com.ixdevia.dsbluetooth.data.DSBLEAutoType
import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType
import com.ixdevia.dsbluetooth.data.DSBLEScalesFuncType
import com.ixdevia.dsbluetooth.data.DSBLEShoeFuncType
import com.ixdevia.dsbluetooth.data.DSBLETrackerFuncType
import com.ixdevia.dsbluetooth.data.enums.DSBLELanguageType
import com.ixdevia.dsbluetooth.data.enums.DSBLEScalesType
import com.ixdevia.dsbluetooth.data.model.DSBLEScalesData
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData
import com.ixdevia.dsbluetooth.data.model.DSBLEVersion
import com.ixdevia.dsbluetooth.device.band.Band
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback
import com.ixdevia.dsbluetooth.device.band.DSBLESyncCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.band.ByteBand
import standin.band.ScalesPeripheral
import standin.band.SdkPeripheral
import standin.band.ShoePeripheral
import standin.band.TextBand
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's jobs through BLEAPIManager against the device stand-ins: connect, bind, a command with
 * its reply and a sync for each band protocol, and a command each for scales, shoe and tracker.
 */
@RunWith(RobolectricTestRunner::class)
class BLEAPIManagerTest {
    /**
     * Lifecycle lines such as connect, bind and sync progress, in order; tests filter them by
     * prefix.
     */
    private val events = CopyOnWriteArrayList<String>()
    /**
     * Command values, unsolicited reports and sync data; tests read it by position or take the
     * last entry.
     */
    private val results = CopyOnWriteArrayList<Any?>()
    /** An hour ago, on the hour: the bands log by the hour. */
    private val hour = Date(System.currentTimeMillis() / 3600000 * 3600000 - 3600000)

    @Test
    fun textBandConnectsBindsAnswersAndSyncs() {
        val stand = TextBand("B521", "00:11:22:33:44:01")
        // Steps and a heart rate are seeded at the same hour, so the sync returns one step record
        // stamped with that hour.
        stand.walk(1200, hour)
        stand.measure(81, hour)
        val api = connect(stand)
        // The text band's checkHR report carries the value as the string "81"; the byte band's
        // below carries the Int 64.
        bindAndSync(api.band!!, stand, "81")
        val data = results.last() as DSBLESyncData
        assertEquals(listOf(1200), data.steps.map { it.step })
        assertEquals(hour, data.steps[0].time)
        assertEquals(listOf(81, 81), data.heartratesAndBloodOxygens.map { it.hr })
        // A setting's OK is no language code.
        api.band!!.makeFunc(DSBLEBandFuncType.language, DSBLELanguageType.chinese) { value, ok -> results.add("language" to (value to ok)) }
        // Waits until a Pair is last, because results already ends with the sync data.
        await { results.last() is Pair<*, *> }
        assertEquals("language" to (null to true), results.last())

        // Disconnect both fires the disconnect event and clears the manager's band.
        api.disconnectWithMac(stand.address)
        await { "disconnect ${stand.address}" in events }
        assertEquals(null, api.band)
    }

    @Test
    fun byteBandConnectsBindsAnswersAndSyncs() {
        val stand = ByteBand("DSBand", "00:11:22:33:44:02")
        stand.walk(5300, hour)
        stand.measure(64, hour)
        val band = connect(stand).band!!
        bindAndSync(band, stand, 64)
        val data = results.last() as DSBLESyncData
        assertEquals(listOf(5300), data.steps.map { it.step })
        assertEquals(hour, data.steps[0].time)
        assertEquals(listOf(64, 64), data.heartratesAndBloodOxygens.map { it.hr })
        // The byte band's sync reports progress at 0.5 and 1.0 between start and success.
        assertEquals(listOf("sync start", "sync 0.5", "sync 1.0", "sync success"), events.filter { it.startsWith("sync") })
    }

    @Test
    fun scalesAnswersEachQueuedCommandToItsOwnCallback() {
        val stand = ScalesPeripheral("HS10", "00:11:22:33:44:03")
        // Comes back as one DSBLEScalesData: 72300 as the Double 72300.0, 512 unchanged, type fat
        // and the same hour.
        stand.weigh(72300, 512, hour)
        val scales = connect(stand).scales!!
        // Both commands are queued before either answers; each reply must reach its own callback,
        // time first, then sync.
        scales.makeFunc(DSBLEScalesFuncType.time, Date()) { value, ok -> results.add("time" to (value is Date && ok)) }
        scales.makeFunc(DSBLEScalesFuncType.sync) { value, _ -> results.add(value) }
        await { results.size == 2 }
        assertEquals("time" to true, results[0])
        assertEquals(listOf(DSBLEScalesData(hour, DSBLEScalesType.fat, 72300.0, 512)), results[1])
    }

    @Test
    fun shoeSyncsItsStepLogInChunksToTheEndMarker() {
        // Twenty records a minute apart, 10 to 200 steps, the first one minute after hour; the
        // sync must return them all in order.
        val stand = ShoePeripheral("DSShoe", "00:11:22:33:44:04")
        (1..20).forEach { stand.walk(it * 10, Date(hour.time + it * 60000L)) }
        val shoe = connect(stand).shoe!!
        shoe.syncCallback = syncCallback()
        shoe.makeFunc(DSBLEShoeFuncType.sync)
        await { "sync success" in events }
        val data = results.last() as DSBLESyncData
        assertEquals((1..20).map { it * 10 }, data.steps.map { it.step })
        // The first record is the it = 1 entry, hour plus one minute.
        assertEquals(Date(hour.time + 60000L), data.steps[0].time)
        assertEquals(listOf("sync start", "sync 0.5", "sync 1.0", "sync success"), events.filter { it.startsWith("sync") })
    }

    @Test
    fun trackerBindsAndAnswers() {
        val stand = TextBand("T06", "00:11:22:33:44:05")
        val tracker = connect(stand).tracker!!
        tracker.bindCallback = bindCallback()
        tracker.makeFunc(DSBLETrackerFuncType.bind)
        // A second request while the first awaits its reply is no new bind.
        tracker.makeFunc(DSBLETrackerFuncType.bind)
        await { "bind success" in events }
        assertEquals(listOf("bind start", "bind success"), events.filter { it.startsWith("bind") })
        assertTrue(stand.bound)
        // A setting's OK is no language code.
        tracker.makeFunc(DSBLETrackerFuncType.language, DSBLELanguageType.chinese) { value, ok -> results.add(value to ok) }
        tracker.makeFunc(DSBLETrackerFuncType.version) { value, ok -> results.add(value to ok) }
        await { results.size == 2 }
        // The language set yields a null value with success; the version read parses to
        // DSBLEVersion 1.0.3.
        assertEquals(listOf(null to true, DSBLEVersion("1.0.3") to true), results)
    }

    @Test
    fun textBandSyncPackageSharingANotificationWithTheNextFrame() {
        val api = connect(TextBand("B521", "00:11:22:33:44:06"))
        val band = api.band!!
        // notify adds unsolicited reports to results as type and value pairs, after the sync data.
        band.notify = { type, value -> results.add(type to value) }
        band.syncCallback = syncCallback()
        // The band's notifications come from the test: the request doesn't reach the stand-in.
        shadowOf(api.mBLEManager.currentGatt()).setWriteCharacteristicResult(1)
        band.makeFunc(DSBLEBandFuncType.sync)
        // Each handleReceiveData call stands for one notification: first a text header line ending
        // in CR LF, then the binary step records.
        band.handleReceiveData("AT+DATA:0,6,12,0,1,0,0\r\n".toByteArray())
        // A six-byte record: 700 steps at hour.
        band.handleReceiveData(steps(700, hour.time))
        // The package's last record and the start of a heart rate the band reports on its own.
        band.handleReceiveData(steps(800, hour.time + 600000) + "NT+HE".toByteArray())
        // This notification completes the heart rate line whose first bytes ended the previous
        // one, so the parser must carry them across notifications after the package ends.
        band.handleReceiveData("ART:75\r\n".toByteArray())
        await { results.size == 2 }
        // The sync data comes first and sportHR "75" second, so the heart rate was rebuilt from
        // the two notifications once the package closed.
        assertEquals(listOf(700, 800), (results[0] as DSBLESyncData).steps.map { it.step })
        assertEquals(DSBLEAutoType.sportHR to "75", results[1])
    }

    /** A text band's compact step record: seconds since 2010 in local time, then the steps. */
    private fun steps(count: Int, time: Long): ByteArray {
        // Adding the zone offset turns UTC millis into local wall-clock millis before seconds are
        // counted; in a zone two hours ahead, head is 7200 larger than in UTC.
        val head = ((time + TimeZone.getDefault().getOffset(time)) / 1000 - 1262304000L).toInt()
        // Big-endian: four bytes of head, then the count in two bytes, six bytes in all; 700
        // becomes 0x02 0xBC.
        return byteArrayOf((head shr 24).toByte(), (head shr 16).toByte(), (head shr 8).toByte(), head.toByte(), (count shr 8).toByte(), count.toByte())
    }

    /**
     * Bind, then two commands at once (each answered to its own callback), a heart rate test the
     * band reports on its own, and a sync.
     */
    private fun bindAndSync(band: Band, stand: SdkPeripheral, heartRate: Any) {
        // bindCallback is set before the bind request so the start event is recorded.
        band.bindCallback = bindCallback()
        band.makeFunc(DSBLEBandFuncType.bind)
        // A second request while the first awaits its reply is no new bind.
        band.makeFunc(DSBLEBandFuncType.bind)
        await { "bind success" in events }
        assertEquals(listOf("bind start", "bind success"), events.filter { it.startsWith("bind") })
        assertTrue(stand.bound)

        // Battery and time are queued together and must be answered in that order to their own
        // callbacks; battery reports 90.
        band.makeFunc(DSBLEBandFuncType.battery) { value, ok -> results.add("battery" to (value to ok)) }
        band.makeFunc(DSBLEBandFuncType.time, Date()) { _, ok -> results.add("time" to ok) }
        await { results.size == 2 }
        assertEquals(listOf("battery" to (90 to true), "time" to true), results)

        band.notify = { type, value -> results.add(type to value) }
        // The measurement's value comes back through notify as checkHR, not through a command
        // callback, giving results its third entry.
        band.makeFunc(DSBLEBandFuncType.testHR, true)
        await { results.size == 3 }
        assertEquals(DSBLEAutoType.checkHR to heartRate, results[2])

        // syncCallback is set before the sync starts; its data lands in results through onSuccess.
        band.syncCallback = syncCallback()
        band.makeFunc(DSBLEBandFuncType.sync)
        await { "sync success" in events }
    }

    /**
     * Sets the application context before reading instance, lets the app's startup run on the main
     * looper, then installs a callback that records connect and disconnect events, and waits for
     * this address to connect.
     */
    private fun connect(stand: SdkPeripheral): BLEAPIManager {
        BLEAPIManager.context = RuntimeEnvironment.getApplication()
        val api = BLEAPIManager.instance
        // The app's start comes first: its band service takes the SDK's callback, then the test does.
        shadowOf(Looper.getMainLooper()).idle()
        api.callback = object : DSBLECallback {
            override fun onBLEStateChange(isEnabled: Boolean) {}
            override fun onConnectDFUDevice(device: DSBLEDevice) {}
            override fun onConnectDevice(device: DSBLEDevice) { events.add("connect ${device.address}") }
            override fun onDisconnectDevice(device: DSBLEDevice) { events.add("disconnect ${device.address}") }
            override fun onDiscoverDevice(device: DSBLEDevice) {}
        }
        api.connectWithMac(stand.address)
        await { "connect ${stand.address}" in events }
        return api
    }

    /**
     * Each call gives a new recorder that writes bind lifecycle lines into events.
     */
    private fun bindCallback() = object : DSBLEBindCallback {
        override fun onStart() { events.add("bind start") }
        override fun onSuccess() { events.add("bind success") }
        override fun onFailed() { events.add("bind failed") }
    }

    /**
     * onSuccess stores the data before adding the success line, so a test that waits for "sync
     * success" can read results.last() as the data.
     */
    private fun syncCallback() = object : DSBLESyncCallback {
        override fun onWillStart() { events.add("sync start") }
        override fun onSyncProgress(progress: Double) { events.add("sync $progress") }
        override fun onWillEnd() {}
        override fun onSuccess(data: DSBLESyncData?) { results.add(data); events.add("sync success") }
        override fun onFailed() { events.add("sync failed") }
    }

    /**
     * Polls for up to ten seconds of wall time, idling the main looper every 5 ms, and fails with
     * both logs on timeout.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            assertTrue("timed out; events: $events, results: $results", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
}
