package app.ota;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Finds the device to update (deviceName: its name, or the address the SDK passes), stops the scan
 * and connects to it.
 */
class OtaScanCallback implements BluetoothAdapter.LeScanCallback {
    final OtaManager owner;

    OtaScanCallback(OtaManager manager) {
        owner = manager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // A device with no name can match only by address, because equals(null) is false.
        if (!owner.deviceName.equals(device.getName()) && !owner.deviceName.equals(device.getAddress())) {
            return;
        }
        // The scan stops first, so later results for the same device don't connect again.
        owner.adapter.stopLeScan(this);
        owner.deviceAddress = device.getAddress();
        owner.gatt = device.connectGatt(owner.context, false, owner.gattCallback);
    }
}
