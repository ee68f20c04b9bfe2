/*
 * Tests the downloader module as JS sees it, built from RCTDownloaderPackage on a React context
 * from BackendRule. Each status is emitted as a "downloadStatus" device event whose map holds
 * state, contentId and data; state 0 and 1 come first, 2 ends a success and 3 a failure. Promise
 * answers are recorded in calls as [method, args...].
 */
package com.belravio.downloader;

import com.belravio.Blink;
import com.belravio.auth.AuthManager;
import com.belravio.http.BackendRule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RCTDownloaderModuleTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set in setUp to the list the context's event emitter fills, each entry being [event name,
     * payload].
     */
    private List<Object[]> events;
    private final List<Object[]> calls = new ArrayList<>();
    private RCTDownloaderModule module;

    @Before
    public void setUp() throws Exception {
        AuthManager.getInstance().saveFromJson(backend.login());
        ReactApplicationContext context = BackendRule.reactContext();
        events = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).events;
        // The package's first native module is the downloader itself.
        module = new RCTDownloaderPackage().createNativeModules(context).get(0);
    }

    private Map<String, Object> lastStatus() {
        // Checks the event name before its payload is read as a status.
        assertEquals("downloadStatus", events.get(events.size() - 1)[0]);
        return status(events.size() - 1);
    }

    private Map<String, Object> status(int index) {
        return ((ReadableMap) events.get(index)[1]).toHashMap();
    }

    private boolean finished() {
        // An empty list means the download hasn't reported yet; a state of 2 or 3 ends the wait.
        return !events.isEmpty() && (Integer) lastStatus().get("state") >= 2;
    }

    @Test
    public void downloadsAFileWithStatusEventsAndFindsItsPath() throws Exception {
        byte[] song = new byte[300_000];
        // Seeded, so the song bytes are the same on every run.
        new java.util.Random(1).nextBytes(song);
        backend.write("files/song.mp3", song);
        String url = backend.server.baseUrl() + "/files/song.mp3";

        module.download("My Song", "42", "audio", url);
        // Asked while the download runs, so calls[0] must be true.
        module.checkIfAlreadyDownloading(url, BackendRule.promise(calls));
        BackendRule.await(this::finished);

        assertEquals(0, status(0).get("state"));
        assertEquals(1, status(1).get("state"));
        Map<String, Object> done = lastStatus();
        assertEquals("42", done.get("contentId"));
        assertEquals(2, done.get("state"));
        String path = ((ReadableMap) done.get("data")).getString("path");
        // The file name is the content id and the title, lower-cased with the space made an
        // underscore: "42" and "My Song" give "42_my_song".
        assertTrue(path.endsWith("/downloads/42_my_song"));
        assertArrayEquals(song, Files.readAllBytes(new File(path).toPath()));

        // Once finished, the URL is no longer downloading, so calls[1] is false.
        module.checkIfAlreadyDownloading(url, BackendRule.promise(calls));
        module.getFilePathIfExists("My Song", "42", "audio", BackendRule.promise(calls));
        // After deleteAllDownloads the path lookup must reject with "File not available".
        module.deleteAllDownloads();
        module.getFilePathIfExists("My Song", "42", "audio", BackendRule.promise(calls));
        assertEquals("[resolve, true]", Arrays.toString(calls.get(0)));
        assertEquals("[resolve, false]", Arrays.toString(calls.get(1)));
        assertEquals("[resolve, " + path + "]", Arrays.toString(calls.get(2)));
        assertEquals("reject", calls.get(3)[0]);
        assertEquals("File not available", calls.get(3)[1]);
    }

    @Test
    public void aFileTheServerLacksFails() throws Exception {
        // Nothing is written at files/gone.mp3, so the server answers 404 and the error text
        // carries that code.
        module.download("Gone", "43", "audio", backend.server.baseUrl() + "/files/gone.mp3");
        BackendRule.await(this::finished);

        Map<String, Object> failed = lastStatus();
        assertEquals(3, failed.get("state"));
        assertTrue(((ReadableMap) failed.get("data")).getString("error").contains("404"));
    }

    @Test
    public void aFileTheServerStillRefusesFails() throws Exception {
        byte[] song = "a short song".getBytes();
        // Refused again after a successful re-authentication: the download fails.
        module.download("Refused", "44", "audio", backend.refusingFile(0, song));
        BackendRule.await(this::finished);
        assertEquals(3, lastStatus().get("state"));
        assertTrue(((ReadableMap) lastStatus().get("data")).getString("error").contains("401"));

        // Refused at the request for the file itself: a failure, and no file.
        events.clear();
        module.download("Half", "45", "audio", backend.refusingFile(1, song));
        BackendRule.await(this::finished);
        assertEquals(3, lastStatus().get("state"));
        assertTrue(((ReadableMap) lastStatus().get("data")).getString("error").contains("401"));
        // No partial file may be left behind under the downloads folder.
        assertFalse(new File(Blink.getInstance().getFilesDir(), "downloads/45_half").exists());
    }
}
