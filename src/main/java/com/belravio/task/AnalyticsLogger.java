package com.belravio.task;

import android.content.Context;

import app.playlist.LogHandler;

import com.belravio.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AnalyticsLogger extends LogHandler {

    public AnalyticsLogger(Context context) {
        super(context);
    }

    @Override
    public String format(String classPath, String classFile, String methodName, String lineNumber, String errorMessage, String timeStamp, String packageName) {
        // The lineNumber argument is what is parsed as the time field.
        return String.format(Locale.ENGLISH, "%s | %s | %s | [%s|%s]: %s", formatTime(lineNumber), timeStamp, packageName, classPath, classFile, methodName);
    }

    /**
     * Parses an ISO-like timestamp read as IST; on failure the current time is used so a log line
     * is always produced.
     */
    private String formatTime(String string) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("IST"));
            Date parsed = formatter.parse(string);
            return parsed.toString();
        } catch (Exception ex) {
            Logger.logInfo("LogFormatter", ex.getMessage());
            return new Date().toString();
        }
    }
}
