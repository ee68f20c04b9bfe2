/*
 * Runs the band service as the app brings it up and checks it through CommunicationManager's
 * listener and the Robolectric shadows. It covers the foreground notification, scanning for and
 * connecting a saved band, Bluetooth state broadcasts, a scan started twice and the date-change
 * broadcast. Before each test the saved bands are cleared, Bluetooth is turned on, coarse location
 * is granted, and a dynamic-proxy BandListener is installed that records every callback as a
 * string in events. The service binds and the bands answer asynchronously, so the tests poll with
 * await, which turns the main looper until a condition holds or ten seconds pass.
 */
package com.belravio.communicator;

import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Looper;

import com.belravio.Blink;
import com.belravio.MainActivity;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.BaseBand;
import com.belravio.communicator.emptyband.EmptyBandCommunicator;
import com.belravio.communicator.gatt.QcyCommunicator;
import com.belravio.communicator.scan.ScanListener;
import com.belravio.contacts2.DevicesDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.band.GattBand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The band service as the app starts it: Blink creates CommunicationManager, which starts and binds
 * CommunicationServiceImpl.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {
    /**
     * A saved band and its advertised device both use this name; for it the service makes a
     * QcyCommunicator, as authorisedBandIsScannedForAndConnected checks.
     */
    static final String QCY = "Blink PLAY Fit";
    /**
     * The address is given in upper case, but the listener reports it in lower case, so the event
     * checks compare against ADDRESS.toLowerCase().
     */
    static final String ADDRESS = "1C:52:16:12:34:16";
    /**
     * The BandListener events, as BelraVioModule's listener would get them.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void noBandsBluetoothOnAndListening() {
        // raw.db outlives a test: the bands other tests saved are dropped.
        for (DevicesDao.DeviceRecord record : DevicesDao.getInstance().getAuthorisedDevices()) {
            record.delete();
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(Blink.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each BandListener call is recorded as its method name followed by its arguments as a
        // list. For example, onConnected with the address gives "onConnected[1c:52:16:12:34:16]",
        // and a call with no arguments gives just its name, such as "onDateChanged".
        CommunicationManager.peekInstance().setBleListener((BaseBand.BandListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BaseBand.BandListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
                    return null;
                }));
    }

    @Test
    public void appBindsTheServiceWhichPostsItsNotification() {
        CommunicationManager manager = CommunicationManager.peekInstance();
        // For an address with no saved band, getDevice returns an EmptyBandCommunicator rather
        // than null.
        assertTrue(manager.getDevice(ADDRESS) instanceof EmptyBandCommunicator);
        // getApi stays null until the service is bound, and TestBlink binds it inside a
        // main-looper post, so the looper has to be turned first.
        await(() -> manager.getApi() != null);
        CommunicationServiceImpl service = (CommunicationServiceImpl) manager.getApi();
        // With no band saved, the foreground notification asks the user to add one, and tapping it
        // opens MainActivity.
        assertEquals(555, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Add a band", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void authorisedBandIsScannedForAndConnected() {
        // Saving an authorised record for the address is what gives the service a band to scan
        // for; advertise then puts a scan result for that address into the shadow scanner.
        DevicesDao.DeviceRecord.createBtDevice(QCY, ADDRESS, true, null).save();
        GattBand band = new GattBand(QCY, ADDRESS);
        advertise(ADDRESS);
        // The connection runs on band threads while the GattBand answers on the main looper, so
        // the test waits with await instead of checking directly.
        await(() -> events.contains("onConnected[" + ADDRESS.toLowerCase() + "]"));
        BandCommunicator qcy = CommunicationManager.peekInstance().getDevice(ADDRESS);
        assertTrue(qcy instanceof QcyCommunicator);
        assertTrue(qcy.isConnected());
        CommunicationServiceImpl service = (CommunicationServiceImpl) CommunicationManager.peekInstance().getApi();
        await(() -> "Band connected".equals(shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE)));
        // The test waits until the GattBand's key field is set before it breaks the connection
        // below.
        await(() -> band.key != null);

        // Bluetooth turning off stops every band's sync: the band counts as disconnected, and the
        // service looks for it again.
        events.clear();
        broadcastBluetooth(BluetoothAdapter.STATE_TURNING_OFF);
        // The disconnect is already the first event once broadcastBluetooth's looper idle returns.
        // Reconnecting happens later, so it is awaited.
        assertEquals("onDisconnected[" + ADDRESS.toLowerCase() + "]", events.get(0));
        await(() -> events.contains("onConnected[" + ADDRESS.toLowerCase() + "]") && qcy.isConnected());
    }

    @Test
    public void bluetoothOffStopsTheAutoScanAndOnStartsItAgain() {
        DevicesDao.DeviceRecord.createBtDevice(QCY, ADDRESS, true, null).save();
        // One active scan appears once the service has the saved band to look for.
        await(() -> scanner().getActiveScans().size() == 1);
        broadcastBluetooth(BluetoothAdapter.STATE_OFF);
        // STATE_OFF removes the scan and STATE_ON restores it, each within the looper idle that
        // broadcastBluetooth runs, so no await is needed.
        assertEquals(0, scanner().getActiveScans().size());
        broadcastBluetooth(BluetoothAdapter.STATE_ON);
        assertEquals(1, scanner().getActiveScans().size());
    }

    @Test
    public void scanStartedTwiceStillReportsTheBand() {
        await(() -> CommunicationManager.peekInstance().getApi() != null);
        List<String> found = new ArrayList<>();
        ScanListener listener = new ScanListener() {
            public void onDeviceFound(String name, String address, boolean recognized) {
                found.add(name + " " + address);
            }

            public void onError(int errorCode) {
            }
        };
        CommunicationApi api = CommunicationManager.peekInstance().getApi();
        // A null name filter starts a scan without a filter; a second scan, filtered on QCY, is
        // started below while this one is still running.
        assertTrue(api.getScanner().start(null, listener));
        // The GattBand for the address is created before it is advertised, as in the connection
        // test.
        new GattBand(QCY, ADDRESS);
        advertise(ADDRESS);
        assertTrue(api.getScanner().start(new String[]{QCY}, listener));
        // The band is reported once, as its name and lower-case address, even though the scan was
        // started twice.
        assertEquals(Arrays.asList(QCY + " " + ADDRESS.toLowerCase()), found);
    }

    @Test
    public void dateChangeReachesTheListener() {
        await(() -> CommunicationManager.peekInstance().getApi() != null);
        // The listener should then get onDateChanged with no arguments, which is recorded as the
        // bare method name.
        Blink.getInstance().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        await(() -> events.contains("onDateChanged"));
    }

    static ShadowBluetoothLeScanner scanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    /**
     * The band advertises its name (the scanner reads it from the device, as the radio reports it).
     */
    static void advertise(String address) {
        BluetoothLeScanner le = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        ScanRecord record = ScanRecord.parseFromBytes(new byte[]{2, 0x01, 0x06});
        // The last two arguments to ScanResult are the RSSI (-50) and the timestamp (0).
        shadowOf(le).addScanResult(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), record, -50, 0));
    }

    static void broadcastBluetooth(int state) {
        Blink.getInstance().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        // Idling the main looper runs the broadcast's receivers before this returns, so callers
        // can assert straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stand-in bands answer on the main thread, the band threads run on their own: the main
     * looper is turned until the condition holds.
     */
    public static void await(BooleanSupplier done) {
        // The limit is ten seconds of wall-clock time, not looper time; once it passes, the loop
        // fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the band threads time to run between looper turns.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
