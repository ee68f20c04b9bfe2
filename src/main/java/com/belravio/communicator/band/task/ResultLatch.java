/*
 * Lets a thread wait for a band task's result: onResult logs it, stores data and success on the
 * task as payload and result, then counts the latch down.
 */
package com.belravio.communicator.band.task;

import com.belravio.Logger;
import com.belravio.communicator.core.ResultCallback;

import java.util.concurrent.CountDownLatch;

class ResultLatch implements ResultCallback {
    final IxdeviaBandCommunicator communicator;
    final IxdeviaBandCommunicator.BandTask task;
    final CountDownLatch latch;

    ResultLatch(IxdeviaBandCommunicator ixdeviaBandCommunicator,
                IxdeviaBandCommunicator.BandTask bandTask, CountDownLatch countDownLatch) {
        communicator = ixdeviaBandCommunicator;
        task = bandTask;
        latch = countDownLatch;
    }

    @Override
    public void onResult(Object data, Boolean success) {
        Logger.logDebug("D15Band", "Got result for: " + task.funcType.toString() +
                " - " + success + " - " + data);
        task.payload = data;
        task.result = success;
        // Counting down last means a thread woken from await already sees payload and result set,
        // since CountDownLatch orders the writes before the release.
        latch.countDown();
    }
}
