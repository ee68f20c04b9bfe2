/*
 * Posted when a write to the unbind characteristic completes with status 0x85; it tells the
 * listener on the main thread that the device is unbound.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothGatt;

class DeliverUnbindTask implements Runnable {
    final BluetoothGatt gatt;
    final GattCallback outer;

    DeliverUnbindTask(GattCallback outer, BluetoothGatt gatt) {
        this.outer = outer;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        outer.owner.listener.onUnbound(gatt.getDevice());
    }
}
