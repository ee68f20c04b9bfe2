/*
 * Runnable posted when a one-byte history notification arrives; it reports onSyncResult with
 * success true for the gatt's device.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

class SyncTask implements Runnable {
    final GattCallback callback;
    final BluetoothGatt gatt;

    SyncTask(GattCallback gattCallback, BluetoothGatt bluetoothGatt) {
        this.callback = gattCallback;
        this.gatt = bluetoothGatt;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.manager.listener.onSyncResult(this.gatt.getDevice(), true);
    }
}
