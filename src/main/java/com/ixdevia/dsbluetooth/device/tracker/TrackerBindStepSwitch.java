/*
 * Maps BindStep constants by ordinal to case numbers 1 to 4, start through failed. The array
 * covers every ordinal, and unlisted steps read 0.
 */
package com.ixdevia.dsbluetooth.device.tracker;

import com.ixdevia.dsbluetooth.device.band.BindStep;

/**
 * Maps BindStep ordinals to switch case indices.
 */
public final class TrackerBindStepSwitch {
    public static final int[] bindStepMap = new int[BindStep.values().length];

    static {
        bindStepMap[BindStep.start.ordinal()] = 1;
        bindStepMap[BindStep.bind.ordinal()] = 2;
        bindStepMap[BindStep.success.ordinal()] = 3;
        bindStepMap[BindStep.failed.ordinal()] = 4;
    }
}
