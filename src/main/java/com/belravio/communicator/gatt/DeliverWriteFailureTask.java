/*
 * Posted when the time write fails with status 0x101. On the main thread it reports the device's
 * bond as changed to false, the counterpart of DeliverWriteSuccessTask.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothGatt;

class DeliverWriteFailureTask implements Runnable {
    final BluetoothGatt gatt;
    final GattCallback outer;

    DeliverWriteFailureTask(GattCallback outer, BluetoothGatt gatt) {
        this.outer = outer;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        outer.owner.listener.onBondChanged(
                gatt.getDevice(),
                false
        );
    }
}
