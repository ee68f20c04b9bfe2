package app.ble.data.model;

import java.util.Date;

/**
 * One step record from the band: the cumulative step count at a time, with the distance and
 * calories worked out from it, and the per-minute step rate of a live record.
 */
public class BleRecord {
    public int type;
    public long steps;
    public float distance;
    public float rate;
    public float calories;
    /**
     * Date is mutable, so changing the one passed in also changes this record.
     */
    public Date time;

    public BleRecord(int type, long steps, float distance, float rate, float calories, Date time) {
        this.type = type;
        this.steps = steps;
        this.distance = distance;
        this.rate = rate;
        this.calories = calories;
        this.time = time;
    }
}
