/*
 * Drives OtaController against the backend: it downloads firmware for model B1 at a given version,
 * hands the file to onStatus for flashing, and reports each step by name through its callback.
 * events keeps those names in order; flashed keeps the bytes each flash read.
 */
package com.belravio.downloader;

import com.belravio.Blink;
import com.belravio.auth.AuthManager;
import com.belravio.http.BackendRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OtaControllerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final List<String> events = new ArrayList<>();
    private final List<byte[]> flashed = new ArrayList<>();

    /** Flashes the downloaded file by reading it, as the vendor updaters do. */
    private final OtaController controller = new OtaController("B1", "1.0", (event, arg) -> events.add(event)) {
        // A file that can't be read is reported through onError, and the return keeps onSuccess
        // from also being called.
        @Override
        protected void onStatus(String path) {
            try {
                flashed.add(Files.readAllBytes(new File(path).toPath()));
            } catch (Exception e) {
                onError(e.toString());
                return;
            }
            onSuccess();
        }
    };

    @Before
    public void setUp() throws Exception {
        // The controller's requests need a logged-in token store, filled here from the server's
        // login answer.
        AuthManager.getInstance().saveFromJson(backend.login());
    }

    @Test
    public void downloadsTheFirmwareAndHandsItOver() throws Exception {
        byte[] firmware = "firmware image B1 v3".getBytes();
        // Stored under the name the controller asks for from startDownload(3, "B1").
        backend.write("ota/B1-3.bin", firmware);

        assertTrue(controller.startDownload(3, "B1"));
        BackendRule.await(() -> events.contains("ota_flash_success"));

        // The whole event order is checked, so a missing or extra step fails the test.
        assertEquals("[downloading, download_progress, downloaded, ota_success, ota_flash_success]", events.toString());
        assertArrayEquals(firmware, flashed.get(0));
        // The flashed file is deleted from the app's ota folder.
        assertFalse(new File(Blink.getInstance().getFilesDir(), "ota/B1-3.bin").exists());
    }

    @Test
    public void missingFirmwareFailsAndAnErrorStillReports() throws Exception {
        // No file is written for version 4, yet startDownload still returns true: it only starts
        // the download, and the failure arrives later as an event.
        assertTrue(controller.startDownload(4, "B1"));
        BackendRule.await(() -> events.contains("download_failed"));

        // Called directly after the failed download, onError must still emit ota_error.
        controller.onError("Unable to do ota");
        BackendRule.await(() -> events.contains("ota_error"));
    }
}
