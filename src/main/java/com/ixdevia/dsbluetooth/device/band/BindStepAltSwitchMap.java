package com.ixdevia.dsbluetooth.device.band;

// Maps enum ordinals to the case indices of the when statements that switch over them.
public final class BindStepAltSwitchMap {
    public static final int[] bindStepMap;

    static {
        int[] map = new int[BindStep.values().length];
        // Unlike BindStepSwitchMap, active is not mapped, so it reads 0 and success and failed
        // shift down to 3 and 4.
        map[BindStep.start.ordinal()] = 1;
        map[BindStep.bind.ordinal()] = 2;
        map[BindStep.success.ordinal()] = 3;
        map[BindStep.failed.ordinal()] = 4;
        bindStepMap = map;
    }
}
