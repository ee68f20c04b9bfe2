/*
 * Holds the scan state shared by the concrete scanners: the optional name filter, the listener and
 * the addresses already reported. Subclasses call startScan when a scan starts and pass each
 * result to onDeviceScanned. onDeviceScanned drops nameless and filtered devices, and tells the
 * listener about each lower-case address only once between start and stop. A static map records
 * the last name seen for each address and is shared by every instance.
 */
package com.belravio.communicator.scan;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

abstract public class BaseScanner extends ContextWrapper implements Scanner {
    /**
     * Static, so every scanner instance writes to it. Scanned entries are keyed by lower-case
     * address, and lookupKnownName matches the exact string.
     */
    private static Map<String, String> knownNames = new HashMap<>();
    private String[] filters = null;
    private ScanListener listener = null;
    private Map<String, ScannedDevice> found = new HashMap<>();


    public static String lookupKnownName(String macAddress) {
        return knownNames.get(macAddress);
    }

    public BaseScanner(Context base) {
        super(base);
        // Every construction puts this same entry again.
        knownNames.put("00:00:00:00:00:04", "Google Fit");
    }

    abstract protected boolean startScan();

    private boolean isAlreadyFound(ScannedDevice scannedDevice) {
        String key = scannedDevice.getAddress().toLowerCase();
        return found.containsKey(key);
    }

    // --------------------
    // Scanner
    // --------------------

    @Override
    public boolean start(String[] filter, ScanListener listener) {
        // Found addresses are cleared even when start fails for a null listener.
        found.clear();

        if (listener == null) {
            return false;
        }

        filters = filter;
        this.listener = listener;

        return startScan();
    }

    @Override
    public void stop() {
        filters = null;
        listener = null;
        found.clear();
    }

    private boolean matchesFilter(ScannedDevice device) {
        // A null or empty filter accepts every device; otherwise the name must equal one entry
        // exactly, with case counted.
        if (filters == null || filters.length == 0) {
            return true;
        }

        for (String f : filters) {
            if (f.equals(device.getName())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void removeDevice(String address) {
        // Keys of found are stored in lower case
        found.remove(address == null ? null : address.toLowerCase());
    }

    // --------------------
    // Results
    // --------------------

    protected void onDeviceScanned(ScannedDevice device) {
        if (device == null)
            return;

        // If null listener, we've been stopped, so clean up
        if (listener == null) {
            stop();
            return;
        }

        String deviceName = device.getName();
        // Nameless devices are never stored or reported.
        if (deviceName == null) {
            return;
        }

        // If we are filtering, check list and discard if needed
        if (!matchesFilter(device)) {
            return;
        }

        String key = device.getAddress().toLowerCase();

        // If already found, update
        if (isAlreadyFound(device)) {
            found.put(key, device);
            return;
        }

        found.put(key, device);
        // The name is recorded before the listener is called, so lookupKnownName already returns
        // it inside onDeviceFound.
        knownNames.put(key, device.getName());

        if (listener != null) {
            // The address given to the listener is the lower-case key, not the device's own
            // string.
            listener.onDeviceFound(device.getName(), key, device.isRecognized());
        }
    }

    protected void notifyError(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode);
        }
    }
}
