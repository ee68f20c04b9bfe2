/*
 * Holds one scan result as a name, an address and a flag telling whether the address was rebuilt
 * from service UUIDs.
 */
package com.belravio.communicator.scan;

public class ScannedDevice {

    private String name;
    private String address;
    /**
     * The constructor always overwrites this default.
     */
    private boolean recognized = false;

    public ScannedDevice(String name, String address, boolean recognized) {
        this.name = name;
        this.address = address;
        this.recognized = recognized;
    }

    public String getAddress() {
        return address;
    }

    public boolean isRecognized() {
        return recognized;
    }

    public String getName() {
        return name;
    }
}
