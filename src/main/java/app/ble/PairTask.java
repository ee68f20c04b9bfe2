/*
 * Runnable posted when the bind characteristic notifies a first byte of 1; it reports onPaired for
 * the gatt's device.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

class PairTask implements Runnable {
    final GattCallback callback;
    final BluetoothGatt gatt;

    PairTask(GattCallback gattCallback, BluetoothGatt bluetoothGatt) {
        this.callback = gattCallback;
        this.gatt = bluetoothGatt;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.manager.listener.onPaired(this.gatt.getDevice());
    }
}
