/*
 * Static logging facade: each level method forwards tag and message to the matching LogExporter
 * method, while logCrash writes to the Crashlytics log instead.
 */
package com.belravio;

import app.playlist.LogExporter;

import com.crashlytics.android.Crashlytics;

public class Logger {

    public static void logError(String tag, String message, Throwable e) {
        LogExporter.error(tag, message, e);
    }

    public static void logError(String tag, String message) {
        // The two-argument form passes a null throwable to LogExporter.
        LogExporter.error(tag, message, null);
    }

    public static void logInfo(String tag, String message) {
        LogExporter.info(tag, message);
    }

    public static void logWarning(String tag, String message) {
        LogExporter.warn(tag, message);
    }

    public static void logDebug(String tag, String message) {
        LogExporter.debug(tag, message);
    }

    public static void logVerbose(String tag, String message) {
        LogExporter.verbose(tag, message);
    }

    public static void logFatal(String tag, String message) {
        LogExporter.fatal(tag, message);
    }

    public static void logCrash(String tag, String message) {
        // Tag and message are joined as "tag | message", e.g. tag Sync with message done gives
        // "Sync | done".
        Crashlytics.log(String.format("%s | %s", tag, message));
    }
}
