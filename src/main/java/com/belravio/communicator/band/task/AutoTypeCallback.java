/*
 * Adapts a Kotlin two-argument function to the communicator: each notification type and its
 * payload go straight to handleNotify, and null is returned in place of a Unit value.
 */
package com.belravio.communicator.band.task;

import com.ixdevia.dsbluetooth.data.DSBLEAutoType;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class AutoTypeCallback implements Function2<DSBLEAutoType, Object, Unit> {
    final IxdeviaBandCommunicator communicator;

    AutoTypeCallback(IxdeviaBandCommunicator ixdeviaBandCommunicator) {
        communicator = ixdeviaBandCommunicator;
    }

    @Override
    public Unit invoke(DSBLEAutoType type, Object obj) {
        communicator.handleNotify(type, obj);
        return null;
    }
}
