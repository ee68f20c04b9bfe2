/*
 * Starts a scan with an optional name filter and listener, stops it, or forgets a found address so
 * it is reported again.
 */
package com.belravio.communicator.scan;

public interface Scanner {
    boolean start(String[] filter, ScanListener listener);
    void stop();
    void removeDevice(String address);
}
