/*
 * Plain holder for one session, with a getter and a setter for each field. Nothing is validated,
 * and the two times are kept as the strings given, unparsed.
 */
package com.belravio.storage.entities;

/**
 * One Sessions row: an activity of a device between two ISO times.
 */
public class SessionRecord {

    /**
     * Device address of the session; it is set and read only through its accessors.
     */
    private String address;

    private String activityType;

    private String startTime;

    private String endTime;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
