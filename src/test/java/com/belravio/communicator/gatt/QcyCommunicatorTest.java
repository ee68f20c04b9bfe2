package com.belravio.communicator.gatt;

import android.os.Looper;

import app.ble.BleCallback;
import app.ble.data.model.BleRecord;

import com.belravio.communicator.CommunicationManager;
import com.belravio.contacts2.DevicesDao;
import com.belravio.contacts2.StepsRawDao;
import com.belravio.database.BaseDao;
import com.belravio.database.DatabaseHelper;
import com.belravio.test.QcyTestActivity;
import com.myntra.belravio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.band.GattBand;

import static com.belravio.communicator.band.googleFit.GoogleFitTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QcyCommunicatorTest {
    private static final String ADDRESS = "1C:52:16:12:34:16";
    /**
     * The zone is captured when the instance is created, so the restore in zoneBack can undo the
     * second test's change.
     */
    final TimeZone zone = TimeZone.getDefault();

    @Test
    public void screenConnectsAndPairsThenLiveStepsHistoryAndSession() {
        GattBand band = new GattBand("Blink PLAY Fit", ADDRESS);
        Calendar at = Calendar.getInstance();
        at.set(2024, Calendar.MARCH, 5, 9, 0, 0);
        at.set(Calendar.MILLISECOND, 0);
        // Logs 500, 300 and 200 steps at 9:00, 10:00 and 11:00, so afterwards the calendar stands
        // at 12:00.
        for (int steps : new int[]{500, 300, 200}) {
            band.walk(steps, at.getTime());
            at.add(Calendar.HOUR_OF_DAY, 1);
        }
        QcyTestActivity screen = Robolectric.setupActivity(QcyTestActivity.class);
        screen.findViewById(R.id.connect).performClick();
        QcyCommunicator qcy = (QcyCommunicator) CommunicationManager.peekInstance().getApi().findDevice("Blink PLAY Fit", ADDRESS);
        List<BleRecord> live = new CopyOnWriteArrayList<>();
        BleCallback listener = qcy.bluetoothManager.listener;
        // The proxy copies each onRecordReceived record and then forwards every call to the
        // original listener, so the communicator still handles everything it did before.
        qcy.bluetoothManager.setListener((BleCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BleCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onRecordReceived")) {
                        live.add((BleRecord) args[0]);
                    }
                    return method.invoke(listener, args);
                }));
        // Live steps on: the band sent its count.
        await(() -> band.key != null && qcy.isConnected() && qcy.isReadyFlag() && qcy.isBound() && !live.isEmpty());
        assertNotNull(band.key);
        assertTrue(qcy.isConnected() && qcy.isReadyFlag() && qcy.isBound());

        band.walk(20, at.getTime());
        // Waits until the newest live record carries 12:00, which means the new walk has arrived.
        await(() -> at.getTime().equals(live.get(live.size() - 1).time));
        BleRecord last = live.get(live.size() - 1);
        // The live count is the running total: 500 + 300 + 200 + 20 = 1020.
        assertEquals(1020, last.steps);
        assertEquals(at.getTime(), last.time);

        screen.findViewById(R.id.sync).performClick();
        // Advancing the main looper's clock by two seconds lets delayed posts from the sync press
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The band's rows and its last sync go by its address.
        String address = ADDRESS.toLowerCase();
        await(() -> band.history.isEmpty() && StepsRawDao.getProvider().getLatest(address) != null
                && DevicesDao.DeviceRecord.findByMac(address).getLastSyncedTime() != null);
        assertEquals(1020, StepsRawDao.getProvider().getLatest(address).steps);
        assertTrue(band.history.isEmpty());

        List<Object> events = new CopyOnWriteArrayList<>();
        // Replaces the communicator's updater with one whose callback records each event. The
        // expected outcome is sending_ota followed by ota_error.
        qcy.otaUpdater = new OtaUpdater(qcy.getMac(), qcy.getAddress(), (event, arg) -> events.add(event));
        qcy.otaUpdater.onStatus("firmware.bin");
        await(() -> events.contains("ota_error"));
        assertEquals(Arrays.asList("sending_ota", "ota_error"), events);
    }

    /**
     * The zone the tests run in, back after a test that takes another.
     */
    @After
    public void zoneBack() {
        // Without this restore, tests that run later in the same JVM would keep Asia/Kolkata.
        TimeZone.setDefault(zone);
    }

    @Test
    public void historyInAHalfHourZoneCountsByItsHours() {
        // Kolkata is UTC+5:30, so local 9:20 is 03:50 UTC. Hourly buckets in UTC would end at
        // 04:00 UTC, which is 9:30 local, not at 10:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // mwp.db, as BelraVioModule.initDb opens it.
        DatabaseHelper.init(RuntimeEnvironment.getApplication(), 1);
        String address = "1C:52:16:12:34:30";
        GattBand band = new GattBand("Blink PLAY Fit", address);
        Calendar at = Calendar.getInstance();
        at.set(2024, Calendar.MARCH, 5, 9, 20, 0);
        at.set(Calendar.MILLISECOND, 0);
        band.walk(500, at.getTime());
        // The second walk is logged at exactly 11:00, on a full hour.
        at.set(Calendar.HOUR_OF_DAY, 11);
        at.set(Calendar.MINUTE, 0);
        band.walk(300, at.getTime());
        await(() -> CommunicationManager.peekInstance().getApi() != null);
        QcyCommunicator qcy = (QcyCommunicator) CommunicationManager.peekInstance().getApi().findDevice("Blink PLAY Fit", address);
        qcy.connect();
        await(() -> band.key != null && qcy.isReadyFlag() && qcy.isBound());

        List<Object> synced = new CopyOnWriteArrayList<>();
        // No progress sample is passed; only the completion flag is collected.
        qcy.syncFitnessData(null, (value, ok) -> synced.add(ok));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> !synced.isEmpty());
        // The 500 steps logged at 9:20 are the hour up to 10:00, local time.
        at.set(Calendar.HOUR_OF_DAY, 10);
        // Exactly one 500-step row is expected, and its toTime is 10:00 local, formatted the same
        // way the DAO stores dates.
        assertEquals(Collections.singletonList(BaseDao.formatIsoDate(at.getTime())),
                column("SELECT toTime FROM Steps WHERE macAddress = ? AND steps = 500", address.toLowerCase()));
    }

    /**
     * The band answers on the main thread; the BLE threads run on their own (a band thread an
     * earlier test left waiting can't be idled).
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt becomes an AssertionError, so the tests need no throws clause.
                throw new AssertionError(e);
            }
        }
    }
}
