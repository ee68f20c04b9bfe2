/*
 * Runs PrefsSyncManager.sendAll with a band, a preference JSON object and a set of items to
 * remove, then reports success through the callback on the main thread. Any exception from sendAll
 * is printed and reported as failure, so a crash in sending still reaches the callback as false.
 */
package com.belravio.contacts2;

import android.os.Handler;
import android.os.Looper;

import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.ResultCallback;

import java.util.Set;

import org.json.JSONObject;

class RequestTask implements Runnable {
    final Set toRemove;
    final BandCommunicator band;
    final JSONObject prefs;
    final ResultCallback callback;
    final PrefsSyncManager owner;

    RequestTask(PrefsSyncManager owner, BandCommunicator band, JSONObject prefs, Set toRemove, ResultCallback callback) {

        this.owner = owner;
        this.band = band;
        this.prefs = prefs;
        this.toRemove = toRemove;
        this.callback = callback;
    }

    @Override
    public void run() {

        boolean sendResult;
        try {
            // sendAll runs on whichever thread runs this task; only the report afterwards moves to
            // the main thread.
            sendResult = owner.sendAll(band, prefs, toRemove);
        } catch (Exception e) {
            e.printStackTrace();
            sendResult = false;
        }

        // Report the result on the main thread
        new Handler(Looper.getMainLooper()).post(new NotifyResultRunnable(this, sendResult));
    }
}
