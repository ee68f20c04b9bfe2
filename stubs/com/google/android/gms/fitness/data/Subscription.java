package com.google.android.gms.fitness.data;

/**
 * Stand-in for play-services-fitness (not served): an app's request that Fit keep recording a data
 * type.
 */
public final class Subscription {
    private final DataType dataType;

    Subscription(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }
}
