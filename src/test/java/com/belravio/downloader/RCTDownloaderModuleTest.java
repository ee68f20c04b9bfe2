package com.belravio.downloader;

import com.belravio.auth.AuthManager;
import com.belravio.http.BackendRule;
import com.facebook.react.bridge.ReadableMap;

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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RCTDownloaderModuleTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final List<Object[]> events = new ArrayList<>();
    private final List<Object[]> calls = new ArrayList<>();
    private RCTDownloaderModule module;

    @Before
    public void setUp() throws Exception {
        AuthManager.getInstance().saveFromJson(backend.login());
        module = new RCTDownloaderPackage().createNativeModules(BackendRule.reactContext(events)).get(0);
    }

    private ReadableMap lastStatus() {
        assertEquals("downloadStatus", events.get(events.size() - 1)[0]);
        return (ReadableMap) events.get(events.size() - 1)[1];
    }

    private boolean finished() {
        return !events.isEmpty() && lastStatus().getInt("state") >= 2;
    }

    @Test
    public void downloadsAFileWithStatusEventsAndFindsItsPath() throws Exception {
        byte[] song = new byte[300_000];
        new java.util.Random(1).nextBytes(song);
        backend.write("files/song.mp3", song);
        String url = backend.server.baseUrl() + "/files/song.mp3";

        module.download("My Song", "42", "audio", url);
        module.checkIfAlreadyDownloading(url, BackendRule.promise(calls));
        BackendRule.await(this::finished);

        assertEquals(0, ((ReadableMap) events.get(0)[1]).getInt("state"));
        assertEquals(1, ((ReadableMap) events.get(1)[1]).getInt("state"));
        ReadableMap done = lastStatus();
        assertEquals("42", done.getString("contentId"));
        assertEquals(2, done.getInt("state"));
        String path = done.getMap("data").getString("path");
        assertTrue(path.endsWith("/downloads/42_my_song"));
        assertArrayEquals(song, Files.readAllBytes(new File(path).toPath()));

        module.checkIfAlreadyDownloading(url, BackendRule.promise(calls));
        module.getFilePathIfExists("My Song", "42", "audio", BackendRule.promise(calls));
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
        module.download("Gone", "43", "audio", backend.server.baseUrl() + "/files/gone.mp3");
        BackendRule.await(this::finished);

        ReadableMap failed = lastStatus();
        assertEquals(3, failed.getInt("state"));
        assertTrue(failed.getMap("data").getString("error").contains("404"));
    }
}
