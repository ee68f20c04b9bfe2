/*
 * Posted after a successful time write, right after the sync request goes out. On the main thread
 * it reports the device's bond state as true.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothGatt;

class DeliverWriteSuccessTask implements Runnable {
    final BluetoothGatt gatt;
    final GattCallback outer;

    DeliverWriteSuccessTask(GattCallback outer, BluetoothGatt gatt) {
        this.outer = outer;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        outer.owner.listener.onBondChanged(
                gatt.getDevice(),
                true
        );
    }
}
