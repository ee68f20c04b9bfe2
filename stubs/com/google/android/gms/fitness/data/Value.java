package com.google.android.gms.fitness.data;

/**
 * Stand-in for play-services-fitness (not served): the value of one field of a data point.
 */
public final class Value {
    private int value;

    public void setInt(int value) {
        this.value = value;
    }

    public int asInt() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
