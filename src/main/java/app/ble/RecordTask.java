/*
 * Runnable carrying one live 11-byte record, already stamped with the manager's current step rate,
 * to onRecordReceived.
 */
package app.ble;

import app.ble.data.model.BleRecord;

class RecordTask implements Runnable {
    final GattCallback callback;
    final BleRecord record;

    RecordTask(GattCallback gattCallback, BleRecord bleRecord) {
        this.callback = gattCallback;
        this.record = bleRecord;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.manager.listener.onRecordReceived(this.record);
    }
}
