/*
 * Carries a new connection state out of GattCallback so that it is posted to the main handler and
 * handed, with its GATT object, to the owner's listener on that thread.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothGatt;

class DeliverConnectionStateTask implements Runnable {
    final BluetoothGatt gatt;
    final int state;
    final GattCallback outer;

    DeliverConnectionStateTask(GattCallback outer, BluetoothGatt gatt, int state) {
        this.outer = outer;
        this.gatt = gatt;
        this.state = state;
    }

    @Override
    public void run() {
        outer.owner.listener.onConnectionStateChanged(gatt, state);
    }
}
