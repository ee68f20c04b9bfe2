package com.ixdevia.dsbluetooth.device.band;

// Maps enum ordinals to the case indices of the when statements that switch over them.
public final class BindStepSwitchMap {
    public static final int[] bindStepMap;

    static {
        // Unlisted BindStep constants read 0 and reach the default branch of the matching switch.
        int[] map = new int[BindStep.values().length];
        map[BindStep.start.ordinal()] = 1;
        map[BindStep.bind.ordinal()] = 2;
        map[BindStep.active.ordinal()] = 3;
        map[BindStep.success.ordinal()] = 4;
        map[BindStep.failed.ordinal()] = 5;
        bindStepMap = map;
    }
}
