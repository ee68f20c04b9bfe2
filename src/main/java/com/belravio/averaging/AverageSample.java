/*
 * Sample that, whenever its value is set, asks its owning SampleGroup to recompute and report the
 * average.
 */
package com.belravio.averaging;

class AverageSample extends Sample {

    final SampleGroup group;

    AverageSample(SampleGroup group) {
        this.group = group;
    }

    @Override
    protected void update() {
        group.notifyAverage();
    }
}
