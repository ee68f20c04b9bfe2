/*
 * Runs the platform BLE scan for BaseScanner through the default Bluetooth adapter, with a single
 * LeScanCallback for every start and stop. startScan fails when the platform scanner is missing or
 * Bluetooth is off. It stops a scan still running before starting again. stop clears the shared
 * BaseScanner state before checking whether the platform scan can be stopped.
 */
package com.belravio.communicator.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.belravio.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LeScanner extends BaseScanner {
    private ScanCallback scanCallback = new LeScanCallback(this);
    /**
     * Tracks only the platform scan; BaseScanner keeps its own listener and found state.
     */
    private boolean scanning = false;

    public LeScanner(Context base) {
        super(base);
    }

    // ---------------
    // BaseScanner
    // ---------------

    @Override
    protected boolean startScan() {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The platform gives no LE scanner when Bluetooth is unavailable. Returning false tells
        // the caller that no scan started.
        if (scanner == null) {
            return false;
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Logger.logWarning("LeScanner", "startScan(): Bluetooth not ON");
            return false;
        }

        // A scan already running is stopped first, keeping the listener that BaseScanner.start has
        // just set.
        if (scanning) {
            scanner.stopScan(scanCallback);
        }
        // The flag is set before the scan call, so stop() will later try to stop it.
        scanning = true;
        // Always passes null, so any BaseScanner name filter is applied in software by
        // onDeviceScanned rather than by the platform.
        List<ScanFilter> filters = buildScanFilters(null);
        if (filters.size() == 0) {
            scanner.startScan(scanCallback);
        } else {
            // Default scan settings are used whenever filters are given.
            ScanSettings settings = new ScanSettings.Builder().build();
            scanner.startScan(filters, settings, scanCallback);
        }
        return true;
    }

    @Override
    public void stop() {
        // If no platform scan is running, the BaseScanner state is left as it is.
        if (!scanning) {
            return;
        }

        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // The base state is cleared before the Bluetooth checks, so the listener is gone even when
        // the platform scan cannot be stopped.
        super.stop();
        scanning = false;
        if (scanner == null) {
            return;
        }

        // With Bluetooth off, stopScan is skipped, but the flag above is already false.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Logger.logWarning("LeScanner", "stopScan(): Bluetooth not ON");
            return;
        }

        Logger.logDebug("LeScanner", "stop: ");
        scanner.stopScan(scanCallback);
    }
    private List<ScanFilter> buildScanFilters(String[] filters) {
        // A null list yields no filters, which makes startScan use the unfiltered scan.
        if (filters == null) {
            return new ArrayList<>();
        }

        List<ScanFilter> scanFilters = new ArrayList<>();
        for (int i = 0; i < filters.length; i++) {
            // One filter per name; the platform reports a device that matches any one of them.
            scanFilters.add(new ScanFilter.Builder().setDeviceName(filters[i]).build());
        }
        return scanFilters;
    }
}
