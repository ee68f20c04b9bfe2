/*
 * Log formatter that writes each entry as time | level | package | [tag|thread]: message.
 */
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
    public String format(String tag, String thread, String message, String time, String error, String level, String packageName) {
        return String.format(Locale.ENGLISH, "%s | %s | %s | [%s|%s]: %s", formatTime(time), level, packageName, tag, thread, message);
    }

    private String formatTime(String time) {
        try {
            // The pattern treats the trailing Z as literal text, so the input is read in the zone
            // set below and printed by Date.toString in the device's default zone; unparseable
            // input logs the error and stamps the current time instead.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("IST"));
            Date parsed = formatter.parse(time);
            return parsed.toString();
        } catch (Exception ex) {
            Logger.logInfo("LogFormatter", ex.getMessage());
            return new Date().toString();
        }
    }
}
