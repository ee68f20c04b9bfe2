/*
 * Runs firmware updates from end to end. The test saves an authorised band and waits until both
 * the band service and the SDK's BLEAPIManager have it connected. It then asks the service for a
 * firmware version through onDownloadProgress and records the OTA listener's events. The image is
 * written to the BackendRule's file store and compared byte for byte with what the band received.
 * Setup removes the saved bands and any band the SDK still holds, then signs in with the backend's
 * login; await advances the main looper's clock along with wall time, for up to thirty seconds.
 */
package com.belravio.communicator;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.belravio.Blink;
import com.belravio.auth.AuthManager;
import com.belravio.communicator.band.task.IxdeviaBandCommunicator;
import com.belravio.contacts2.DevicesDao;
import com.belravio.http.BackendRule;
import com.ixdevia.dsbluetooth.device.band.Band;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.band.ByteBand;
import standin.band.SdkPeripheral;
import standin.band.TextBand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A firmware update of an SDK band as the app asks for it (BelraVioModule.downloadDFU): the band
 * service has the band download the file from the backend, and FirmwareUpdater has the SDK flash it;
 * the events reach the app's OTA listener, which hears the next update's too.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Events arrive from other threads while the test thread reads them, so a copy-on-write list
     * is used.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void noBandsBluetoothOnSignedIn() throws Exception {
        for (DevicesDao.DeviceRecord record : DevicesDao.getInstance().getAuthorisedDevices()) {
            record.delete();
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(Blink.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // BLEAPIManager's instance outlives a test, so a band left connected by an earlier test is
        // disconnected and the test waits until it is gone.
        Band left = BLEAPIManager.Companion.getInstance().getBand();
        if (left != null) {
            BLEAPIManager.Companion.getInstance().disconnect(left.getDevice());
            await(() -> BLEAPIManager.Companion.getInstance().getBand() == null);
        }
        // The backend's login response is saved as the app's token before any download is asked
        // for.
        AuthManager.getInstance().saveFromJson(backend.login());
    }

    @Test
    public void ownBandIsUpdatedOverItsUpdateFrames() throws Exception {
        update(new ByteBand("DSBand", "00:11:22:33:66:01"));
        // The exact list fixes the order: the download steps, then three ota_progress steps, then
        // the success and flash-success events.
        assertEquals("[downloading, download_progress, downloaded, ota_progress, ota_progress, ota_progress, ota_success, ota_flash_success]",
                events.toString());
        // The listener stays: the next request's events reach it too, here for an address with no band.
        events.clear();
        // There is no band at 00:11:22:33:66:09, so this request fails, and download_failed
        // reaching events shows that the listener set in update is still attached.
        CommunicationManager.peekInstance().getApi().onDownloadProgress(3, "B2", "00:11:22:33:66:09");
        await(() -> events.contains("download_failed"));
    }

    @Test
    public void dialogBandIsUpdatedOverSuota() throws Exception {
        // Only the first four events and the last one are checked, not the steps in between.
        update(new TextBand("D15", "00:11:22:33:66:02"));
        await(() -> events.contains("ota_success"));
        assertEquals("[downloading, download_progress, downloaded, sending_ota]", events.subList(0, 4).toString());
        assertEquals("ota_flash_success", events.get(events.size() - 1));
    }

    @Test
    public void firmwareTheBackendLacksFailsWithTheResultNotification() {
        String address = "00:11:22:33:66:03";
        new TextBand("D15", address);
        connected("D15", address);
        CommunicationManager.peekInstance().setOtaListener((event, arg) -> events.add(event));
        // Firmware 9 of type B9 is never written to the backend, unlike B2-3 in update, so the
        // download fails.
        CommunicationManager.peekInstance().getApi().onDownloadProgress(9, "B9", address);
        await(() -> events.contains("download_failed"));
        NotificationManager notifications = (NotificationManager) Blink.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure also posts the OTA result notification, which NotificationHelperTest reads
        // under id 222.
        assertEquals("Band update failed", shadowOf(notifications).getNotification(222).extras.getString(Notification.EXTRA_TITLE));
    }

    /**
     * The authorised band is connected by the service, then the app asks for firmware 3 of type
     * "B2" for it; once it is flashed the band runs it.
     */
    private byte[] update(SdkPeripheral stand) throws Exception {
        // A Random seeded with 5 fills the same 300 bytes on every run.
        byte[] image = new byte[300];
        new Random(5).nextBytes(image);
        // The path ota/B2-3.bin matches the type "B2" and version 3 asked for in the request
        // below.
        backend.write("ota/B2-3.bin", image);
        connected(stand.name, stand.address);
        CommunicationManager.peekInstance().setOtaListener((event, arg) -> events.add(event));
        CommunicationManager.peekInstance().getApi().onDownloadProgress(3, "B2", stand.address);
        // Either outcome ends this wait, so an error is reported by the checks that follow instead
        // of by waiting until the timeout.
        await(() -> events.contains("ota_success") || events.contains("ota_error"));
        await(() -> stand.firmware != null);
        assertArrayEquals(image, stand.firmware);
        return image;
    }

    private void connected(String name, String address) {
        DevicesDao.DeviceRecord.createBtDevice(name, address, true, null).save();
        // The service must have made an IxdeviaBandCommunicator for the address; the next wait
        // then requires the SDK's current band to be that address with its notify set.
        await(() -> CommunicationManager.peekInstance().getApi() != null
                && CommunicationManager.peekInstance().getDevice(address) instanceof IxdeviaBandCommunicator);
        await(() -> {
            Band band = BLEAPIManager.Companion.getInstance().getBand();
            // equalsIgnoreCase lets the upper- and lower-case forms of the address match.
            return band != null && band.getDevice().getAddress().equalsIgnoreCase(address) && band.getNotify() != null;
        });
    }

    /**
     * The stand-in bands answer on the main thread, whose clock goes on with the time waited.
     */
    private void await(BooleanSupplier done) {
        // The limit is thirty seconds of wall time, and the timeout message includes the events
        // seen so far.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + events, System.currentTimeMillis() < end);
            // idleFor moves the looper clock forward 10 ms and runs whatever falls due, so delayed
            // main-thread tasks fire as the wait goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
