/*
 * Holds one double value, starting at 0; every setValue stores the new value first and then calls
 * the subclass's update hook.
 */
package com.belravio.averaging;

public abstract class Sample {
    private double value = 0f;

    public void setValue(double value) {
        this.value = value;
        update();
    }

    public double getValue() {
        return value;
    }

    protected abstract void update();
}
