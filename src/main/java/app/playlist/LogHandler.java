package app.playlist;

import android.content.Context;

/**
 * A log handler added to LogExporter: it formats each log line that LogExporter keeps.
 */
public abstract class LogHandler {
    /**
     * The package name in every line comes from this handler's context, not from the one passed to
     * init.
     */
    final Context context;

    public LogHandler(Context context) {
        this.context = context;
    }

    /**
     * Arguments, in order: tag, thread name, message, ISO time (yyyy-MM-dd'T'HH:mm:ss.SSS'Z', UTC),
     * stack trace of the error or "", level name, package name.
     */
    public abstract String format(String tag, String thread, String message, String time, String error, String level,
                             String packageName);
}
