package app.ota;

import android.bluetooth.BluetoothGattCallback;

/**
 * Compile placeholder so that OtaManager (and the SDK's DFUHandler) build; its connection events
 * are the firmware update issue's work.
 */
class OtaGattCallback extends BluetoothGattCallback {
    final OtaManager owner;

    OtaGattCallback(OtaManager manager) {
        owner = manager;
    }
}
