/*
 * Posted when a one-byte history notification arrives; on the main thread it reports a successful
 * sync result for the device.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothGatt;

class DeliverReadyTask implements Runnable {
    final BluetoothGatt gatt;
    final GattCallback outer;

    DeliverReadyTask(GattCallback outer, BluetoothGatt gatt) {
        this.outer = outer;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        outer.owner.listener.onSyncResult(gatt.getDevice(), true);
    }
}
