package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for SoLoader: the served AAR's init needs the app's native library folder, which
 * Robolectric doesn't give, and on the JVM there are no native libraries to load.
 */
public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
        Log.i("SoLoader", "init: no native libraries to load on the JVM");
    }
}
