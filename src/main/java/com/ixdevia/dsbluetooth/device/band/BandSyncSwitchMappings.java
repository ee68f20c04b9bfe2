package com.ixdevia.dsbluetooth.device.band;

/**
 * Ordinal lookup tables used by switches over {@link DSBLESyncType}.
 */
public final class BandSyncSwitchMappings {
    /**
     * These tables are indexed by DSBLESyncType ordinals. Slots that are never assigned stay 0,
     * which means no matching case.
     */
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType = new int[DSBLESyncType.values().length];
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$;
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$;

    static {
        // This first table covers only gps, sport and other. All other sync types read 0.
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType[DSBLESyncType.gps.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType[DSBLESyncType.sport.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType[DSBLESyncType.other.ordinal()] = 3;
        // This table numbers step, hr, asleep, bp, pai and sport from 1 to 6. It leaves out
        // calorie, gps and other, so those read 0.
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$ = new int[DSBLESyncType.values().length];
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$[DSBLESyncType.step.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$[DSBLESyncType.hr.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$[DSBLESyncType.asleep.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$[DSBLESyncType.bp.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$[DSBLESyncType.pai.ordinal()] = 5;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$[DSBLESyncType.sport.ordinal()] = 6;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$ = new int[DSBLESyncType.values().length];
        // This is the only table that lists all nine sync types, and its order differs from the
        // other two. sport, for example, is 7 here but 2 and 6 in the others.
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$[DSBLESyncType.asleep.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$[DSBLESyncType.bp.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$[DSBLESyncType.hr.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$[DSBLESyncType.pai.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$[DSBLESyncType.step.ordinal()] = 5;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$[DSBLESyncType.calorie.ordinal()] = 6;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$[DSBLESyncType.sport.ordinal()] = 7;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$[DSBLESyncType.gps.ordinal()] = 8;
        $SwitchMap$com$ixdevia$dsbluetooth$device$band$DSBLESyncType$$[DSBLESyncType.other.ordinal()] = 9;
    }
}
