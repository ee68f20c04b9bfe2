package com.belravio.storage;

/**
 * One Steps row: steps counted between two ISO times for a device.
 */
public class StepRecord {

    public long steps;

    public String fromTime;

    public String toTime;

    public String type;

    public String macAddress;

    /**
     * Plain fields with no checks; the times stay strings as stored and are not parsed here.
     */
    public StepRecord(long steps, String fromTime, String toTime, String type, String macAddress) {
        this.steps = steps;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.type = type;
        this.macAddress = macAddress;
    }
}
