/*
 * Runs a batch of band tasks on whatever thread runs this Runnable: runTasks gets the tasks, and
 * its return value goes with the stored looper and callback to notifyResult.
 */
package com.belravio.communicator.band.task;

import android.os.Looper;

import com.belravio.communicator.core.ResultCallback;

class SyncTask implements Runnable {
    final IxdeviaBandCommunicator communicator;
    final Looper looper;
    final IxdeviaBandCommunicator.BandTask[] tasks;
    final ResultCallback callback;

    SyncTask(IxdeviaBandCommunicator ixdeviaBandCommunicator, Looper looper,
             IxdeviaBandCommunicator.BandTask[] bandTasks, ResultCallback resultCallback) {
        communicator = ixdeviaBandCommunicator;
        this.looper = looper;
        tasks = bandTasks;
        callback = resultCallback;
    }

    @Override
    public void run() {
        try {
            communicator.notifyResult(looper, communicator.runTasks(tasks), callback);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
