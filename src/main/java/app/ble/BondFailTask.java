/*
 * Runnable posted by GattCallback when the time write that ends binding fails with status 257
 * (GATT_FAILURE); it reports onBondChanged false for the gatt's device.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

class BondFailTask implements Runnable {
    final GattCallback callback;
    final BluetoothGatt gatt;

    BondFailTask(GattCallback gattCallback, BluetoothGatt bluetoothGatt) {
        this.callback = gattCallback;
        this.gatt = bluetoothGatt;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.manager.listener.onBondChanged(this.gatt.getDevice(), false);
    }
}
