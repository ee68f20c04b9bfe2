/*
 * Posted after a successful device-info read. On the main thread it gives the listener the device
 * together with the value decoded as UTF-8 text.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothGatt;

class DeliverReadStringTask implements Runnable {
    final BluetoothGatt gatt;
    final String text;
    final GattCallback outer;

    DeliverReadStringTask(GattCallback outer, BluetoothGatt gatt, final String text) {
        this.outer = outer;
        this.gatt = gatt;
        this.text = text;
    }

    @Override
    public void run() {
        outer.owner.listener.onInfoRead(
                gatt.getDevice(),
                text
        );
    }
}
