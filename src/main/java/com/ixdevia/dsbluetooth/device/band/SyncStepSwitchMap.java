package com.ixdevia.dsbluetooth.device.band;

// Maps enum ordinals to the case indices of the when statements that switch over them.
public final class SyncStepSwitchMap {
    public static final int[] syncStepMap;

    static {
        // Numbers follow the listed step order from 1 to 6; any new SyncStep constant reads 0
        // until it is given an entry.
        int[] map = new int[SyncStep.values().length];
        map[SyncStep.willStart.ordinal()] = 1;
        map[SyncStep.start.ordinal()] = 2;
        map[SyncStep.syncing.ordinal()] = 3;
        map[SyncStep.afterSyn.ordinal()] = 4;
        map[SyncStep.end.ordinal()] = 5;
        map[SyncStep.error.ordinal()] = 6;
        syncStepMap = map;
    }
}
