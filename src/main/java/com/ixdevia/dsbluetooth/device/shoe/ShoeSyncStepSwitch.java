/*
 * Maps each ShoeSyncStep constant, by ordinal, to a case number from 1 for willStart to 5 for
 * error. Any step not listed reads 0.
 */
package com.ixdevia.dsbluetooth.device.shoe;

/**
 * Maps ShoeSyncStep ordinals to switch case indices.
 */
public final class ShoeSyncStepSwitch {
    /**
     * Sized by values().length so every ordinal is a valid index.
     */
    public static final int[] syncStepMap = new int[ShoeSyncStep.values().length];

    static {
        syncStepMap[ShoeSyncStep.willStart.ordinal()] = 1;
        syncStepMap[ShoeSyncStep.start.ordinal()] = 2;
        syncStepMap[ShoeSyncStep.syncing.ordinal()] = 3;
        syncStepMap[ShoeSyncStep.end.ordinal()] = 4;
        syncStepMap[ShoeSyncStep.error.ordinal()] = 5;
    }
}
