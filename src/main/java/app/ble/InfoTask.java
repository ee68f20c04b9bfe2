/*
 * Runnable posted after a successful device-info read; it passes the UTF-8 text of the value and
 * the gatt's device to onInfoRead.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

class InfoTask implements Runnable {
    final GattCallback callback;
    final BluetoothGatt gatt;
    final String result;

    InfoTask(GattCallback gattCallback, BluetoothGatt bluetoothGatt, String result) {
        this.callback = gattCallback;
        this.gatt = bluetoothGatt;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.manager.listener.onInfoRead(this.gatt.getDevice(), this.result);
    }
}
