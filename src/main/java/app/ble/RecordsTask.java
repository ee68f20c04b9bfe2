package app.ble;

import java.util.ArrayList;

class RecordsTask implements Runnable {
    final GattCallback callback;
    final ArrayList list;

    /**
     * Carries the filtered history list to the main thread.
     */
    RecordsTask(GattCallback gattCallback, ArrayList arrayList) {
        this.callback = gattCallback;
        this.list = arrayList;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.manager.listener.onRecordsLoaded(this.list);
    }
}
