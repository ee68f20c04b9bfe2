/*
 * Maps DSBLESyncType constants to case numbers for int-based switches, indexed by ordinal().
 * syncTypeMap covers gps, sport and other (1–3), syncTypeAltMap covers six types (1–6), and
 * syncTypeThirdMap covers nine types (1–9). Unassigned constants read 0 and match no numbered
 * case.
 */
package com.ixdevia.dsbluetooth.device.band;

/**
 * Ordinal lookup tables used by switches over {@link DSBLESyncType}.
 */
public final class BandSyncSwitchMappings {
    public static final int[] syncTypeMap = new int[DSBLESyncType.values().length];
    public static final int[] syncTypeAltMap;
    public static final int[] syncTypeThirdMap;

    static {
        syncTypeMap[DSBLESyncType.gps.ordinal()] = 1;
        syncTypeMap[DSBLESyncType.sport.ordinal()] = 2;
        syncTypeMap[DSBLESyncType.other.ordinal()] = 3;
        syncTypeAltMap = new int[DSBLESyncType.values().length];
        syncTypeAltMap[DSBLESyncType.step.ordinal()] = 1;
        syncTypeAltMap[DSBLESyncType.hr.ordinal()] = 2;
        syncTypeAltMap[DSBLESyncType.asleep.ordinal()] = 3;
        syncTypeAltMap[DSBLESyncType.bp.ordinal()] = 4;
        syncTypeAltMap[DSBLESyncType.pai.ordinal()] = 5;
        syncTypeAltMap[DSBLESyncType.sport.ordinal()] = 6;
        // sport reads 2, 6 and 7 in the three tables, so a switch must read the table whose
        // numbers its case labels use.
        syncTypeThirdMap = new int[DSBLESyncType.values().length];
        syncTypeThirdMap[DSBLESyncType.asleep.ordinal()] = 1;
        syncTypeThirdMap[DSBLESyncType.bp.ordinal()] = 2;
        syncTypeThirdMap[DSBLESyncType.hr.ordinal()] = 3;
        syncTypeThirdMap[DSBLESyncType.pai.ordinal()] = 4;
        syncTypeThirdMap[DSBLESyncType.step.ordinal()] = 5;
        syncTypeThirdMap[DSBLESyncType.calorie.ordinal()] = 6;
        syncTypeThirdMap[DSBLESyncType.sport.ordinal()] = 7;
        syncTypeThirdMap[DSBLESyncType.gps.ordinal()] = 8;
        syncTypeThirdMap[DSBLESyncType.other.ordinal()] = 9;
    }
}
