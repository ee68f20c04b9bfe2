/*
 * Legacy LE scan callback that reports each named device once. Devices without a name are skipped,
 * and an address already in the manager's devicesByAddress map is ignored. Repeated advertisements
 * therefore give one onDeviceFound while the address stays in that map.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleManager manager;

    DeviceScanCallback(BleManager bleManager) {
        this.manager = bleManager;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device.getName() != null && !device.getName().isEmpty() && !this.manager.devicesByAddress.containsKey(device.getAddress())) {
            this.manager.devicesByAddress.put(device.getAddress(), device);
            if (this.manager.listener != null) {
                this.manager.listener.onDeviceFound(device);
            }
        }
    }
}
