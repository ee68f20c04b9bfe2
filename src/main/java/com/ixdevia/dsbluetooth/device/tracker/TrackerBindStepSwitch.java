package com.ixdevia.dsbluetooth.device.tracker;

import com.ixdevia.dsbluetooth.device.band.BindStep;

/**
 * Maps BindStep ordinals to switch case indices.
 */
public final class TrackerBindStepSwitch {
    /**
     * Indexed by BindStep ordinal. Any step added later stays 0 and reaches the default branch
     * until it is listed here.
     */
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$device$band$BindStep = new int[BindStep.values().length];

    static {
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$BindStep[BindStep.start.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$BindStep[BindStep.bind.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$BindStep[BindStep.success.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$BindStep[BindStep.failed.ordinal()] = 4;
    }
}
