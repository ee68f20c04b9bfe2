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
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
    static final String QCY = "Blink PLAY Fit";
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
        CommunicationManager.peekInstance().setBleListener((BaseBand.BandListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BaseBand.BandListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
                    return null;
                }));
    }

    @Test
    public void appBindsTheServiceWhichPostsItsNotification() {
        CommunicationManager manager = CommunicationManager.peekInstance();
        assertTrue(manager.getDevice(ADDRESS) instanceof EmptyBandCommunicator);
        settle();
        CommunicationServiceImpl service = (CommunicationServiceImpl) manager.getApi();
        assertEquals(555, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Add a band", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void authorisedBandIsScannedForAndConnected() {
        DevicesDao.DeviceRecord.createBtDevice(QCY, ADDRESS, true, null).save();
        GattBand band = new GattBand(QCY, ADDRESS);
        advertise(ADDRESS);
        settle();
        BandCommunicator qcy = CommunicationManager.peekInstance().getDevice(ADDRESS);
        assertTrue(qcy instanceof QcyCommunicator);
        assertTrue(qcy.isConnected());
        assertTrue(events.contains("onConnected[" + ADDRESS.toLowerCase() + "]"));
        CommunicationServiceImpl service = (CommunicationServiceImpl) CommunicationManager.peekInstance().getApi();
        assertEquals("Band connected", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        assertTrue(band.key != null);

        // Bluetooth turning off stops every band's sync: the band counts as disconnected, and the
        // service looks for it again.
        events.clear();
        broadcastBluetooth(BluetoothAdapter.STATE_TURNING_OFF);
        assertEquals("onDisconnected[" + ADDRESS.toLowerCase() + "]", events.get(0));
        assertTrue(events.contains("onConnected[" + ADDRESS.toLowerCase() + "]") && qcy.isConnected());
    }

    @Test
    public void bluetoothOffStopsTheAutoScanAndOnStartsItAgain() {
        DevicesDao.DeviceRecord.createBtDevice(QCY, ADDRESS, true, null).save();
        settle();
        assertEquals(1, scanner().getActiveScans().size());
        broadcastBluetooth(BluetoothAdapter.STATE_OFF);
        assertEquals(0, scanner().getActiveScans().size());
        broadcastBluetooth(BluetoothAdapter.STATE_ON);
        assertEquals(1, scanner().getActiveScans().size());
    }

    @Test
    public void scanStartedTwiceStillReportsTheBand() {
        settle();
        List<String> found = new ArrayList<>();
        ScanListener listener = new ScanListener() {
            public void onDeviceFound(String name, String address, boolean recognized) {
                found.add(name + " " + address);
            }

            public void onError(int errorCode) {
            }
        };
        CommunicationApi api = CommunicationManager.peekInstance().getApi();
        assertTrue(api.getDeviceState().start(null, listener));
        new GattBand(QCY, ADDRESS);
        advertise(ADDRESS);
        assertTrue(api.getDeviceState().start(new String[]{QCY}, listener));
        assertEquals(Arrays.asList(QCY + " " + ADDRESS.toLowerCase()), found);
    }

    @Test
    public void dateChangeReachesTheListener() {
        settle();
        Blink.getInstance().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        settle();
        assertTrue(events.contains("onDateChanged"));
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
        shadowOf(le).addScanResult(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), record, -50, 0));
    }

    static void broadcastBluetooth(int state) {
        Blink.getInstance().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        settle();
    }

    /**
     * Lets the main thread (with the stand-in bands on it) and the workers answer each other until all are idle.
     */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }
}
