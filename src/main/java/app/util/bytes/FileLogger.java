/*
 * Appends timestamped error lines to a per-day log file under the app's external files directory.
 * init must run first to set the directory; until then writeLine logs a warning to logcat and
 * drops the line. Each call opens the day's file in append mode, writes one line and closes it, so
 * no stream is held between calls.
 */
package app.util.bytes;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
    private static String tag = "LogToFile";
    private static String logDirectory;
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat timeFormat;

    static {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static void init(Context context) {
        logDirectory = FileLogger.getLogDirectory(context) + "/Logs";
    }

    private static String getLogDirectory(Context context) {
        return context.getExternalFilesDir(null).getPath();
    }

    public static void logError(String tag, String message) {
        writeLine('e', tag, message);
    }

    private static void writeLine(char level, String tag, String message) {
        String fileName;

        if (logDirectory == null) {
            Log.e(FileLogger.tag, "logPath == null \uff0c\u672a\u521d\u59cb\u5316LogToFile");
            return;
        }
        // The file name carries the current date as yyyy-MM-dd, so the first line written on a new
        // day starts a new log_ file.
        fileName = (logDirectory + "/log_" + dateFormat.format(new Date()) + ".log");
        // Line layout: time, level character, tag and message, separated by single spaces and
        // ended by a newline.
        String logText = timeFormat.format(new Date()) + " "
                + level
                + " "
                + tag
                + " "
                + message + "\n";

        File path = new File(logDirectory);
        // mkdirs also creates missing parents; its result is not checked, so a failure surfaces as
        // the FileNotFoundException caught below.
        if (!path.exists()) {
            path.mkdirs();
        }

        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(fileName, true)));

            writer.write(logText);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing also flushes the BufferedWriter; without it the buffered line would not
            // reach the file.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
