/*
 * Robolectric tests of LogExporter. They check that Logger lines are filtered by the set level,
 * written to a file and exported, and that lines older than the retention are dropped on
 * re-initialisation. They also check that QueueItem serialises only its url. The After hook clears
 * the shared controller between tests.
 */
package app.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belravio.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogExporterTest {

    /** Later tests' log lines go to logcat only, not to this test's files. */
    @After
    public void stop() {
        LogExporter.controller = null;
    }

    /**
     * Reads the exported file back whole, as text in the platform's default charset.
     */
    private static String export(Context context) throws IOException {
        File file = LogExporter.exportLogs(context);
        return new String(Files.readAllBytes(file.toPath()));
    }

    /**
     * The handler's format keeps only level, tag, message and error, so assertions can match exact
     * text.
     */
    private static void start(Context context, int retentionSeconds, int level) {
        LogExporter.init(context, retentionSeconds);
        LogExporter.setLogLevel(level);
        LogExporter.addHandler(new LogHandler(context) {
            @Override
            public String format(String tag, String thread, String message, String time, String error, String level,
                            String packageName) {
                return level + " " + tag + ": " + message + " " + error;
            }
        });
    }

    @Test
    public void loggerLinesAtTheLogLevelAreStoredAndExported() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // With level 3, the assertions below expect the info line left out and the warning and
        // error kept.
        start(context, 3600, 3);

        Logger.logInfo("Sync", "below the level");
        Logger.logWarning("Sync", "battery low");
        Logger.logError("Sync", "write failed", new IOException("disk full"));
        String logs = export(context);

        assertFalse(logs.contains("below the level"));
        assertTrue(logs.contains("WARN Sync: battery low"));
        // The exception shows up as its class name and message after the message text.
        assertTrue(logs.contains("ERROR Sync: write failed java.io.IOException: disk full"));
    }

    @Test
    public void linesOlderThanTheRetentionAreDropped() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Level 8 keeps the debug line, and the first export proves the line was stored before the
        // retention is cut.
        start(context, 3600, 8);
        Logger.logDebug("Sync", "old line");
        assertTrue(export(context).contains("old line"));
        // Sleeping a few milliseconds puts the stored line in the past before retention drops to
        // zero.
        Thread.sleep(5);

        LogExporter.init(context, 0);

        // Re-initialising with zero seconds must prune the line that was already stored.
        assertFalse(export(context).contains("old line"));
    }

    @Test
    public void aQueuedLineSerializesOnlyItsUrl() {
        QueueItem item = new QueueItem("log line");
        item.setPosition(7);

        // Position is set, yet both plain Gson and the Expose-only Gson must emit just url.
        assertEquals("{\"url\":\"log line\"}", new Gson().toJson(item));
        assertEquals("{\"url\":\"log line\"}", new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(item));
    }
}
