package app.ble;

class ScanTimeoutTask implements Runnable {
    final BleManager session;

    /**
     * Posted as the scan deadline; it logs first, then stops the scan.
     */
    ScanTimeoutTask(BleManager bleManager) {
        this.session = bleManager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.session.log("scan timeout.");
        this.session.stopScan();
    }
}
