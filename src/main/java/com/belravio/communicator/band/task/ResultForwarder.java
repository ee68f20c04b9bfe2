/*
 * Passes a band function's result on to the task's own callback.
 */
package com.belravio.communicator.band.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class ResultForwarder implements Function2<Object, Boolean, Unit> {
    final IxdeviaBandCommunicator communicator;
    final IxdeviaBandCommunicator.BandTask task;

    ResultForwarder(IxdeviaBandCommunicator ixdeviaBandCommunicator, IxdeviaBandCommunicator.BandTask bandTask) {
        communicator = ixdeviaBandCommunicator;
        task = bandTask;
    }

    @Override
    public Unit invoke(Object data, Boolean success) {
        // Tasks marked runSync, and tasks with no callback, get nothing from here; their result is
        // dropped.
        if (task.callback != null && !task.runSync) {
            task.callback.onResult(data, success);
        }
        return null;
    }
}
