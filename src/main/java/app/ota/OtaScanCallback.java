package app.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Compile placeholder so that OtaManager (and the SDK's DFUHandler) build; what it does with a
 * scanned device is the firmware update issue's work.
 */
class OtaScanCallback implements BluetoothAdapter.LeScanCallback {
    final OtaManager owner;

    OtaScanCallback(OtaManager manager) {
        owner = manager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }
}
