/*
 * Feeds platform BLE scan callbacks into its LeScanner. Each single result is parsed into a
 * ScannedDevice and passed to onDeviceScanned, and scan failures are passed to notifyError.
 */
package com.belravio.communicator.scan;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.List;

@SuppressLint("NewApi")
class LeScanCallback extends ScanCallback {
    final LeScanner owner;

    LeScanCallback(LeScanner owner) {
        this.owner = owner;
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        // Batch results go only to the superclass and never reach the owner.
        super.onBatchScanResults(results);
    }

    @Override
    public void onScanFailed(int errorCode) { this.owner.notifyError(errorCode); }

    @Override
    public void onScanResult(int callbackType, ScanResult scanResult) {
        super.onScanResult(callbackType, scanResult);

        ScannedDevice scannedDevice = ScanResultParser.parse(scanResult);
        // The parser returns null for nameless devices, so they never reach the owner.
        if (scannedDevice != null) {
            this.owner.onDeviceScanned(scannedDevice);
        }
    }
}
