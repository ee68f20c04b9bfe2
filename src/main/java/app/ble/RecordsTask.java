/*
 * Runnable carrying the filtered, hour-aligned history list to onRecordsLoaded once the footer
 * count has matched.
 */
package app.ble;

import java.util.ArrayList;

class RecordsTask implements Runnable {
    final GattCallback callback;
    final ArrayList records;

    RecordsTask(GattCallback gattCallback, ArrayList records) {
        this.callback = gattCallback;
        this.records = records;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.manager.listener.onRecordsLoaded(this.records);
    }
}
