/*
 * Posted for each 11-byte realtime frame; it delivers the parsed record, with its step rate filled
 * in, to the listener on the main thread.
 */
package com.belravio.communicator.gatt;

import app.ble.data.model.BleRecord;

class DeliverRecordTask implements Runnable {
    final BleRecord record;
    final GattCallback outer;

    DeliverRecordTask(GattCallback outer, BleRecord record) {
        this.outer = outer;
        this.record = record;
    }

    @Override
    public void run() {
        outer.owner.listener.onRecordReceived(record);
    }
}
