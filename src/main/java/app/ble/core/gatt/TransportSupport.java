package app.ble.core.gatt;

import android.os.Build;

public class TransportSupport {
    /**
     * connectGatt takes a transport from API 23 on.
     */
    public static boolean isLeTransportSupported() {
        // Below API 23, callers have to use the connectGatt overload that takes no transport.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
