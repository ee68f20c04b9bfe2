/*
 * Runnable posted when a write to the unbind characteristic reports status 133; it passes the
 * gatt's device to onUnbound.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

class UnbindTask implements Runnable {
    final GattCallback callback;
    final BluetoothGatt gatt;

    UnbindTask(GattCallback gattCallback, BluetoothGatt bluetoothGatt) {
        this.callback = gattCallback;
        this.gatt = bluetoothGatt;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.manager.listener.onUnbound(this.gatt.getDevice());
    }
}
