/*
 * A Runnable that reports a fixed outcome: when run, it calls the callback with null data and the
 * success flag captured at construction, on whichever thread runs it.
 */
package com.belravio.communicator.band.task;

import com.belravio.communicator.core.ResultCallback;

class NotifyTask implements Runnable {
    final IxdeviaBandCommunicator communicator;
    final ResultCallback callback;
    final boolean success;

    NotifyTask(IxdeviaBandCommunicator ixdeviaBandCommunicator, ResultCallback resultCallback, boolean success) {
        communicator = ixdeviaBandCommunicator;
        callback = resultCallback;
        this.success = success;
    }

    @Override
    public void run() {
        callback.onResult(null, success);
    }
}
