package com.belravio.communicator.gatt;

import android.os.Looper;

import com.belravio.auth.AuthManager;
import com.belravio.http.BackendRule;
import com.belravio.test.OtaTestActivity;
import com.myntra.belravio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.band.GattBand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A firmware update of the GATT band from the OTA screen: connect, then OTA downloads the file from
 * the backend and OtaUpdater sends it over the band's session.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaUpdaterTest {
    private static final String ADDRESS = "1C:52:16:12:34:17";

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void otaScreenDownloadsTheFirmwareAndTheBandTakesIt() throws Exception {
        // A fixed seed gives the same 1000 bytes on every run, so a failed comparison can be
        // reproduced.
        byte[] firmware = new byte[1000];
        new Random(4).nextBytes(firmware);
        GattBand band = update(firmware);
        await(() -> events().contains("ota_flash_success"));
        List<String> events = events();
        // The download always comes first, as four single events, before any transfer progress.
        assertEquals("[downloading, download_progress, downloaded, sending_ota]", events.subList(0, 4).toString());
        assertEquals("[ota_success, ota_flash_success]", events.subList(events.size() - 2, events.size()).toString());
        // Everything between the first four and the last two events must be transfer progress, and
        // a size above 10 means at least five progress events, since 11 minus 6 is 5.
        assertTrue(events.subList(4, events.size() - 2).stream().allMatch("ota_progress"::equals) && events.size() > 10);
        // The stored image is polled for separately instead of being assumed present when the
        // success event is logged.
        await(() -> band.firmware != null);
        assertArrayEquals(firmware, band.firmware);
    }

    @Test
    public void fileTheBandHasNoRoomForIsAnOtaError() throws Exception {
        GattBand band = update(new byte[1000]);
        // The limit is set after OTA has been pressed, and 512 is below the 1000-byte file, so
        // only the file's length matters in this test.
        band.flash = 512;
        await(() -> events().contains("ota_error"));
        assertTrue(!events().contains("ota_success"));
        assertNull(band.firmware);
    }

    private GattBand update(byte[] firmware) throws Exception {
        AuthManager.getInstance().saveFromJson(backend.login());
        backend.write("ota/" + ADDRESS + "-0.bin", firmware);
        GattBand band = new GattBand("Blink PLAY Fit", ADDRESS);
        OtaTestActivity screen = Robolectric.setupActivity(OtaTestActivity.class);
        ((android.widget.EditText) screen.findViewById(R.id.name)).setText("Blink PLAY Fit");
        ((android.widget.EditText) screen.findViewById(R.id.address)).setText(ADDRESS);
        screen.findViewById(R.id.connect).performClick();
        await(() -> band.key != null);
        screen.findViewById(R.id.ota).performClick();
        return band;
    }

    /** The events the OTA screen logged. */
    private static List<String> events() {
        // Each log line "Status: word, ..." is reduced to "word". Lines that don't match are kept
        // whole.
        return ShadowLog.getLogsForTag("OtaTestActivity").stream()
                .map(log -> log.msg.replaceAll("Status: (\\w+),.*", "$1")).collect(Collectors.toList());
    }

    /** The band answers on the main thread; the BLE threads run on their own. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // The message includes the events logged so far, so a timeout shows how far the update
            // got.
            assertTrue("timed out: " + events(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
