/*
 * Receives devices from a Scanner, one address per device, along with scan error codes.
 */
package com.belravio.communicator.scan;

public interface ScanListener {
    void onDeviceFound(String name, String address, boolean recognized);
    void onError(int errorCode);
}
