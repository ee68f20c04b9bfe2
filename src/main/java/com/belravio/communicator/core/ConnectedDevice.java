/*
 * Static access to the connected device's MAC and name as stored in AppPreferences. The MAC is
 * cached after the first non-null read, while the name is read fresh on each call.
 */
package com.belravio.communicator.core;

import com.belravio.AppPreferences;
import com.belravio.BlinkListener;

public class ConnectedDevice implements BlinkListener {
    private static String connectedMac;

    @Deprecated
    public static String getConnectedMac() {
        // A null preference value is not cached, so it is read again on the next call.
        if (null == connectedMac) {
            connectedMac = AppPreferences.getInstance().getString("connectedDeviceMac");
        }
        return connectedMac;
    }

    @Deprecated
    public static String getConnectedName() {
        return AppPreferences.getInstance().getString("connectedDeviceName");
    }
}
