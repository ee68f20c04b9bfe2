package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in for Crashlytics (not served): the breadcrumbs the app logs are written to logcat
 * and kept in order; nothing is sent anywhere.
 */
public class Crashlytics extends Kit {
    public static final List<String> breadcrumbs = new CopyOnWriteArrayList<>();

    public static void log(String msg) {
        Log.i("Crashlytics", msg);
        breadcrumbs.add(msg);
    }
}
