package app.playlist;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's log. Every call goes to logcat at once, also before init. After init, each line whose
 * level is at most the log level (fatal 1, error 2, warn 3, info 4, debug 5, verbose 6; 8 keeps all)
 * is formatted by every handler and stored through the controller off the caller's thread;
 * exportLogs writes the stored lines to a file.
 */
public final class LogExporter {
    private static final String TAG = "LogExporter";
    /**
     * LEVELS and PRIORITIES are indexed by level. Slot 0 is never used, and a level above 6 would
     * throw.
     */
    private static final String[] LEVELS = {"", "FATAL", "ERROR", "WARN", "INFO", "DEBUG", "VERBOSE"};
    /**
     * Fatal reaches logcat as ASSERT, its highest priority.
     */
    private static final int[] PRIORITIES = {0, Log.ASSERT, Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE};
    /**
     * Copy-on-write, so addHandler can run while log iterates the handlers on another thread.
     */
    private static final List<LogHandler> handlers = new CopyOnWriteArrayList<>();
    /**
     * A single thread stores lines in the order they were queued, and exportLogs queued behind
     * them sees them all.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        // A daemon thread, so pending log tasks never keep the process alive.
        thread.setDaemon(true);
        return thread;
    });
    static volatile PlaylistController controller;
    /**
     * 8 is above every level, so nothing is filtered until setLogLevel is called.
     */
    private static volatile int logLevel = 8;

    private LogExporter() {
    }

    /** Starts a new log in the app's logs.db, keeping stored lines for retentionSeconds; handlers are added after. */
    public static void init(Context context, int retentionSeconds) {
        // A repeated init drops every handler added before it.
        handlers.clear();
        controller = new PlaylistController(new PlaylistDatabase(context.getApplicationContext(), retentionSeconds));
    }

    public static boolean isInitialized() {
        return controller != null;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void addHandler(LogHandler handler) {
        handlers.add(handler);
    }

    public static void fatal(String tag, String message) {
        log(1, tag, message, null);
    }

    public static void error(String tag, String message, Throwable e) {
        log(2, tag, message, e);
    }

    public static void warn(String tag, String message) {
        log(3, tag, message, null);
    }

    public static void info(String tag, String message) {
        log(4, tag, message, null);
    }

    public static void debug(String tag, String message) {
        log(5, tag, message, null);
    }

    public static void verbose(String tag, String message) {
        log(6, tag, message, null);
    }

    private static void log(int level, String tag, String message, Throwable e) {
        String error = e == null ? "" : Log.getStackTraceString(e);
        // String.valueOf writes a null message as the text "null".
        Log.println(PRIORITIES[level], tag, e == null ? String.valueOf(message) : message + '\n' + error);
        // Logcat is written first, so init and the log level affect only the stored copy.
        if (!isInitialized() || level > logLevel) {
            return;
        }
        // A new SimpleDateFormat per call, because that class is not thread-safe and log runs on
        // any thread.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = iso.format(new Date());
        // Taken on the caller's thread; inside the task it would always be the executor's name.
        String thread = Thread.currentThread().getName();
        for (LogHandler handler : handlers) {
            // Formatting runs on the caller's thread; only storing is moved to the executor.
            executor.execute(new TrackLoadTask(handler.format(tag, thread, message, time, error, LEVELS[level],
                    handler.context.getPackageName())));
        }
    }

    /**
     * Writes every stored line, oldest first, to logs.txt in the app's external files folder once
     * the lines logged before it are stored; returns the file, or null before init or on failure.
     */
    public static File exportLogs(Context context) {
        if (!isInitialized()) {
            return null;
        }
        try {
            // get blocks the caller until the file is written; an exception in the task comes back
            // wrapped here and gives null.
            return executor.submit(() -> {
                File file = new File(context.getExternalFilesDir(null), "logs.txt");
                // FileWriter replaces any earlier export.
                try (Writer writer = new FileWriter(file)) {
                    // The size is read just before the query, so the file holds the lines stored
                    // at that moment.
                    for (QueueItem item : controller.getTracks(controller.size())) {
                        writer.write(item.getUrl() + "\n");
                    }
                }
                return file;
            }).get();
        } catch (Exception e) {
            Log.w(TAG, "Export failed", e);
            return null;
        }
    }
}
