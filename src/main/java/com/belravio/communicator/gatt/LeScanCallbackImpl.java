/*
 * Collects devices from an LE scan into the owner's scannedDevices map, keyed by address, and
 * tells the listener of each new one just once. Devices with a null or empty name are ignored.
 * Later results for an address already in the map are dropped.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class LeScanCallbackImpl implements BluetoothAdapter.LeScanCallback {
    final BleConnectionManager owner;

    LeScanCallbackImpl(BleConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device.getName() != null && !device.getName().isEmpty()) {
            if (!owner.scannedDevices.containsKey(device.getAddress())) {
                owner.scannedDevices.put(device.getAddress(), device);
                if (owner.listener != null) {
                    owner.listener.onDeviceFound(device);
                }
            }
        }
    }
}
