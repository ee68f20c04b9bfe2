/*
 * Keeps a set of wanted device records keyed by lower-case address and runs a BLE scan while that
 * set is not empty. Each record is reported to the DeviceCallback at most once when its address
 * turns up unrecognised. Found devices are removed from the set, and the set is pruned by isWanted
 * after each find. Once the set is empty the scanner is stopped and discarded, and the next
 * addDevice builds a new one. Scanning also stops when location permission is missing or the
 * scanner reports an error.
 */
package com.belravio.communicator.scan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belravio.Logger;
import com.belravio.contacts2.DevicesDao.DeviceRecord;
import com.belravio.contacts2.DevicesDao.DeviceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AutoScanner extends ContextWrapper implements ScanListener {

    private static final String TAG = "AutoScan";

    private Scanner scanner = null;
    private DeviceCallback callback;
    /**
     * False when no scan is running or the last start failed; startScanning starts a scan only
     * while this is false.
     */
    private boolean scanning = false;

    /**
     * Keyed by the lower-case address, so the same address in a different case replaces the
     * earlier record.
     */
    private final Map<String, DeviceRecord> devices = new HashMap<>();

    private AutoScanner(Context context, DeviceCallback callback) {
        super(context);
        this.callback = callback;
    }

    public static AutoScanner create(Context context, DeviceCallback callback) {
        return new AutoScanner(context, callback);
    }

    @SuppressLint("NewApi")
    private boolean hasLocationPermission() {
        // Before Android M, permissions are granted at install, so only later versions check
        // coarse location at run time.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public void stopScanning() {
        if (scanner != null) {
            scanner.stop();
        }
        scanning = false;
    }

    public void addDevice(DeviceRecord device) {
        Logger.logDebug(TAG, "Scan for device: " + device);
        if (device.getType() == DeviceType.LOCAL) {
            Logger.logDebug(TAG, "Not scanning this device as it a local device; device: " + device);
            return;
        }

        // Only addDevice takes this lock, on the TAG string constant. The ScanListener callbacks
        // and startScanning do not.
        synchronized (TAG) {
            // An empty set means any earlier scan ended, so the flag is reset and startScanning
            // below starts a new scan.
            if (devices.size() == 0) {
                scanning = false;
            }
            devices.put(device.getAddress().toLowerCase(), device);
            if (scanner != null) {
                // Removing the address from the scanner's found set makes it reported again even
                // if it was seen in this scan.
                scanner.removeDevice(device.getAddress());
            }
            startScanning();
        }
    }

    public void startScanning() {
        if (devices.size() == 0) {
            Logger.logDebug(TAG, "No devices to scan (Device list 0)");
            stopScanning();
            return;
        }
        if (!hasLocationPermission()) {
            Logger.logDebug(TAG, "Location permission not available");
            stopScanning();
            return;
        }
        // The scanner is built lazily and dropped when the set empties, so each new round gets a
        // fresh LeScanner.
        if (scanner == null) {
            scanner = new LeScanner(this);
        }

        Logger.logDebug(TAG, "Already scanning: " + scanning);
        if (!scanning) {
            Logger.logDebug(TAG, "Started scanning");
            // No name filter is passed. A false result leaves scanning false, so a later call
            // tries again.
            scanning = scanner.start(null, this);
        }
    }

    // ------------------------------
    // ScanListener
    // ------------------------------

    @Override
    public void onDeviceFound(String name, String address, boolean recognized) {
        // Removing on every sighting means a record is reported at most once per addDevice, even
        // when the callback skips it.
        DeviceRecord device = devices.remove(address.toLowerCase());
        Logger.logDebug(TAG, "On device found " + name + " - " + address);
        // Recognised devices and records the callback does not want are dropped silently.
        if (device != null && callback.isWanted(device) && !recognized) {
            callback.onDeviceFound(device);
        }
        if (devices.size() == 0) {
            stopScanning();
            // Dropping the scanner after stop makes the next startScanning create a new one.
            scanner = null;
        } else {
            filterDevices(callback);
        }
    }

    private void filterDevices(DeviceCallback callback) {
        // The values are copied first because removing from a HashMap while iterating its own view
        // would throw ConcurrentModificationException.
        for (DeviceRecord device : new ArrayList<>(devices.values())) {
            if (!callback.isWanted(device)) {
                devices.remove(device.getAddress().toLowerCase());
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        stopScanning();
    }

    public interface DeviceCallback {
        boolean isWanted(DeviceRecord deviceRecord);

        void onDeviceFound(DeviceRecord deviceRecord);
    }
}
