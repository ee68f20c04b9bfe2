package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/** Plain stand-in for Fabric (not served): starting kits only logs them; nothing is sent anywhere. */
public class Fabric {
    /**
     * Returns void here; Fabric's own with returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Started " + kit.getClass().getSimpleName());
        }
    }
}
