package com.ixdevia.dsbluetooth.device.shoe;

/**
 * Maps ShoeSyncStep ordinals to switch case indices.
 */
public final class ShoeSyncStepSwitch {
    /**
     * Sized from ShoeSyncStep.values(), so any step not listed below reads 0, which is the default
     * branch.
     */
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$device$shoe$ShoeSyncStep = new int[ShoeSyncStep.values().length];

    static {
        // The case numbers 1..5 follow willStart, start, syncing, end and error, and must match
        // the reading switch.
        $SwitchMap$com$ixdevia$dsbluetooth$device$shoe$ShoeSyncStep[ShoeSyncStep.willStart.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$device$shoe$ShoeSyncStep[ShoeSyncStep.start.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$device$shoe$ShoeSyncStep[ShoeSyncStep.syncing.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$device$shoe$ShoeSyncStep[ShoeSyncStep.end.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$device$shoe$ShoeSyncStep[ShoeSyncStep.error.ordinal()] = 5;
    }
}
