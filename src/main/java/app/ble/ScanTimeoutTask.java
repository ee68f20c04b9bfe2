/*
 * Runnable that, when run, logs a timeout and stops the manager's scan through stopScan.
 */
package app.ble;

class ScanTimeoutTask implements Runnable {
    final BleManager manager;

    ScanTimeoutTask(BleManager bleManager) {
        this.manager = bleManager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.log("scan timeout.");
        this.manager.stopScan();
    }
}
