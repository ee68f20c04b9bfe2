package com.belravio;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The host's LE scanner as a phone's (named in robolectric.properties): a scan started off the main
 * thread (the band SDK restarts its scan from its callback thread) is registered at once, and its
 * results come on the main looper, as the platform delivers them, not on the caller's thread as
 * Robolectric's own shadow hands them over.
 */
@Implements(BluetoothLeScanner.class)
public class ShadowMainLooperLeScanner extends ShadowBluetoothLeScanner {
    @Implementation
    @Override
    protected void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        // On the main thread, the base class hands results over on the caller's thread, which is
        // already the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.startScan(filters, settings, callback);
            return;
        }
        // The stored results are taken out so the base class delivers none on this thread, and put
        // back afterwards for later scans.
        Set<ScanResult> stored = ReflectionHelpers.getField(this, "scanResults");
        List<ScanResult> results = new ArrayList<>(stored);
        stored.clear();
        super.startScan(filters, settings, callback);
        stored.addAll(results);
        new Handler(Looper.getMainLooper()).post(() -> {
            // A scan stopped before the posted task runs gets no results.
            if (!getScanCallbacks().contains(callback)) {
                return;
            }
            for (ScanResult result : results) {
                // A null filter list matches every result.
                if (filters == null || filters.stream().anyMatch(filter -> filter.matches(result))) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
        });
    }
}
