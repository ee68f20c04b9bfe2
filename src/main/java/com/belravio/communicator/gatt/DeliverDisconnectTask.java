package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothGatt;

/**
 * Despite the name, this reports a confirmed bind for the device.
 */
class DeliverDisconnectTask implements Runnable {
    final BluetoothGatt gatt;
    final GattCallback outer;

    DeliverDisconnectTask(GattCallback outer, BluetoothGatt gatt) {
        this.outer = outer;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        outer.owner.listener.onPaired(gatt.getDevice());
    }
}
