package com.ixdevia.dsbluetooth.device.band;

import com.ixdevia.dsbluetooth.data.DSBLEFuncType;
import com.ixdevia.dsbluetooth.data.enums.DSBLEHourSystemType;

/**
 * Ordinal lookup tables used by switches over {@link DSBLEHourSystemType} and {@link DSBLEFuncType}.
 */
public final class BandSwitchMappings {
    /**
     * Each table has one slot per enum constant, indexed by ordinal; a slot left at the array
     * default of 0 means that constant has no case in the matching switch, so it falls through to
     * the default branch.
     */
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$data$enums$DSBLEHourSystemType = new int[DSBLEHourSystemType.values().length];
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType;
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$;
    public static final int[] $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$;

    static {
        // The case numbers 1 and 2 are only labels for the switch that reads this table; they must
        // stay distinct and nonzero, because 0 is reserved for "no case".
        $SwitchMap$com$ixdevia$dsbluetooth$data$enums$DSBLEHourSystemType[DSBLEHourSystemType.Hour12.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$data$enums$DSBLEHourSystemType[DSBLEHourSystemType.Hour24.ordinal()] = 2;
        // The array is sized from values() while the class initializes, so a constant added to the
        // enum later still gets a slot. It reads 0 until a line here assigns it a case number.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType = new int[DSBLEFuncType.values().length];
        // Case numbers in this table run from 1 to 34 in assignment order. The switch that reads
        // it must use the same numbers, so renumbering one side alone sends constants to the wrong
        // branch.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.bind.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.version.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.sn.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.battery.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.findBand.ordinal()] = 5;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.reset.ordinal()] = 6;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.clearData.ordinal()] = 7;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.time.ordinal()] = 8;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.userInfo.ordinal()] = 9;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.target.ordinal()] = 10;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.setPace.ordinal()] = 11;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.language.ordinal()] = 12;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.alarm.ordinal()] = 13;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.sedentary.ordinal()] = 14;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.wristingTime.ordinal()] = 15;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.hrMonitor.ordinal()] = 16;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.push.ordinal()] = 17;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.testHR.ordinal()] = 18;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.timezone.ordinal()] = 19;
        // This table lists sync, which the table starting with bind at case 1 and target at case 2
        // leaves out. A sync value looked up there reads 0 and reaches the default branch.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.sync.ordinal()] = 20;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.sportMode.ordinal()] = 21;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.unit.ordinal()] = 22;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.drink.ordinal()] = 23;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.distance.ordinal()] = 24;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.calorie.ordinal()] = 25;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.sportInfo.ordinal()] = 26;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.dial.ordinal()] = 27;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.restMode.ordinal()] = 28;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.motor.ordinal()] = 29;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.weather.ordinal()] = 30;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.findPhone.ordinal()] = 31;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.bright.ordinal()] = 32;
        // hourSystem and antiLost take cases 33 and 34 here, but in the third table the order is
        // reversed, as 34 and 33. Numbers are only meaningful inside the table that holds them.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.hourSystem.ordinal()] = 33;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType[DSBLEFuncType.antiLost.ordinal()] = 34;
        // This second table covers 26 constants. dial, restMode, motor, weather, clearData, sync
        // and hourSystem are absent and read 0.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$ = new int[DSBLEFuncType.values().length];
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.bind.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.target.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.alarm.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.sedentary.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.wristingTime.ordinal()] = 5;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.reset.ordinal()] = 6;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.hrMonitor.ordinal()] = 7;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.push.ordinal()] = 8;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.findBand.ordinal()] = 9;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.testHR.ordinal()] = 10;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.language.ordinal()] = 11;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.sportMode.ordinal()] = 12;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.unit.ordinal()] = 13;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.calorie.ordinal()] = 14;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.drink.ordinal()] = 15;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.distance.ordinal()] = 16;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.sportInfo.ordinal()] = 17;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.findPhone.ordinal()] = 18;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.bright.ordinal()] = 19;
        // version, sn and battery sit near the end of this table, at 20 to 22, while the first
        // table gives them 2 to 4. Matching a case number to a constant means using this table
        // only.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.version.ordinal()] = 20;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.sn.ordinal()] = 21;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.battery.ordinal()] = 22;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.setPace.ordinal()] = 23;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.userInfo.ordinal()] = 24;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.time.ordinal()] = 25;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$[DSBLEFuncType.timezone.ordinal()] = 26;
        // This third table has the same 34 constants as the first, numbered in another order, so
        // neither table can stand in for the other.
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$ = new int[DSBLEFuncType.values().length];
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.time.ordinal()] = 1;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.bind.ordinal()] = 2;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.version.ordinal()] = 3;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.target.ordinal()] = 4;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.setPace.ordinal()] = 5;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.alarm.ordinal()] = 6;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.sedentary.ordinal()] = 7;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.wristingTime.ordinal()] = 8;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.hrMonitor.ordinal()] = 9;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.push.ordinal()] = 10;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.sn.ordinal()] = 11;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.battery.ordinal()] = 12;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.findBand.ordinal()] = 13;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.testHR.ordinal()] = 14;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.reset.ordinal()] = 15;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.unit.ordinal()] = 16;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.sync.ordinal()] = 17;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.calorie.ordinal()] = 18;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.distance.ordinal()] = 19;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.drink.ordinal()] = 20;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.language.ordinal()] = 21;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.userInfo.ordinal()] = 22;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.timezone.ordinal()] = 23;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.sportMode.ordinal()] = 24;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.dial.ordinal()] = 25;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.restMode.ordinal()] = 26;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.motor.ordinal()] = 27;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.weather.ordinal()] = 28;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.clearData.ordinal()] = 29;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.sportInfo.ordinal()] = 30;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.findPhone.ordinal()] = 31;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.bright.ordinal()] = 32;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.antiLost.ordinal()] = 33;
        $SwitchMap$com$ixdevia$dsbluetooth$data$DSBLEFuncType$$[DSBLEFuncType.hourSystem.ordinal()] = 34;
    }
}
