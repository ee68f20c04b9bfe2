/*
 * A preset list of band tasks, built entirely in the constructor: find-phone on, auto-step off,
 * heart-rate monitor on with an extra true flag, then the clock time and the timezone offset, both
 * taken from the given Calendar.
 */
package com.belravio.communicator.band.task;

import com.ixdevia.dsbluetooth.data.DSBLEBandFuncType;

import java.util.ArrayList;
import java.util.Calendar;

class DefaultFuncList extends ArrayList<IxdeviaBandCommunicator.BandTask> {
    final IxdeviaBandCommunicator communicator;
    final Calendar calendar;

    DefaultFuncList(IxdeviaBandCommunicator ixdeviaBandCommunicator, Calendar cal) {
        communicator = ixdeviaBandCommunicator;
        calendar = cal;
        add(new IxdeviaBandCommunicator.BandTask(DSBLEBandFuncType.findPhone, true, null));
        add(new IxdeviaBandCommunicator.BandTask(DSBLEBandFuncType.autoStep, false, null));
        add(new IxdeviaBandCommunicator.BandTask(DSBLEBandFuncType.hrMonitor, true, null, true));
        // The time is read once, when the list is built, not when the task is later sent to the
        // band.
        add(new IxdeviaBandCommunicator.BandTask(DSBLEBandFuncType.time, calendar.getTime(), null));
        // The offset at that time, daylight saving included, in seconds; e.g. UTC+5:30 gives 19800.
        add(new IxdeviaBandCommunicator.BandTask(DSBLEBandFuncType.timezone, Integer.valueOf(calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 1000), null));
    }
}
