/*
 * Runs when the scan time limit passes; it logs the timeout and stops the owner's scan.
 */
package com.belravio.communicator.gatt;

class ScanTimeoutTask implements Runnable {
    final BleConnectionManager owner;

    ScanTimeoutTask(BleConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.log("scan timeout.");
        this.owner.stopScan();
    }
}
