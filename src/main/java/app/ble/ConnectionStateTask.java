/*
 * Runnable posted by GattCallback.onConnectionStateChange after the manager has stored the state;
 * it hands the raw gatt and the new state code to onConnectionStateChanged.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

class ConnectionStateTask implements Runnable {
    final GattCallback callback;
    final BluetoothGatt gatt;
    final int newState;

    ConnectionStateTask(GattCallback gattCallback, BluetoothGatt bluetoothGatt, int newState) {
        this.callback = gattCallback;
        this.gatt = bluetoothGatt;
        this.newState = newState;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.manager.listener.onConnectionStateChanged(this.gatt, this.newState);
    }
}
