/*
 * Posted by GattCallback when the bind characteristic notifies a first byte of 1; on the main
 * thread it passes the connection's device to onPaired.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothGatt;

/**
 * Reports a confirmed bind for the device.
 */
class DeliverPairedTask implements Runnable {
    final BluetoothGatt gatt;
    final GattCallback outer;

    DeliverPairedTask(GattCallback outer, BluetoothGatt gatt) {
        this.outer = outer;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        outer.owner.listener.onPaired(gatt.getDevice());
    }
}
