/*
 * Builds two case-number tables in one static initializer, one over SyncStep and one over
 * DSBLESyncType, each indexed by ordinal().
 */
package com.ixdevia.dsbluetooth.device.band;

// Maps enum ordinals to the case indices of the when statements that switch over them.
public final class SyncStepTypeSwitchMap {
    /**
     * Numbers willStart through error as 1 to 6, the same values SyncStepSwitchMap assigns.
     */
    public static final int[] syncStepMap;
    public static final int[] syncTypeMap;

    static {
        int[] map = new int[SyncStep.values().length];
        map[SyncStep.willStart.ordinal()] = 1;
        map[SyncStep.start.ordinal()] = 2;
        map[SyncStep.syncing.ordinal()] = 3;
        map[SyncStep.afterSyn.ordinal()] = 4;
        map[SyncStep.end.ordinal()] = 5;
        map[SyncStep.error.ordinal()] = 6;
        syncStepMap = map;
        // A new array sized for DSBLESyncType, a separate enum. Reusing the first array would mix
        // the two tables.
        map = new int[DSBLESyncType.values().length];
        map[DSBLESyncType.step.ordinal()] = 1;
        map[DSBLESyncType.asleep.ordinal()] = 2;
        map[DSBLESyncType.hr.ordinal()] = 3;
        map[DSBLESyncType.bp.ordinal()] = 4;
        map[DSBLESyncType.pai.ordinal()] = 5;
        map[DSBLESyncType.sport.ordinal()] = 6;
        syncTypeMap = map;
    }
}
