package com.belravio.contacts2;

import android.os.Handler;
import android.os.Looper;

import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.ResultCallback;

import java.util.Set;

import org.json.JSONObject;

/**
 * Sends the preferences off the caller thread and reports back through the callback.
 */
class RequestTask implements Runnable {
    final Set keys;
    final BandCommunicator request;
    final JSONObject payload;
    final ResultCallback callback;
    final PrefsSyncManager owner;

    RequestTask(PrefsSyncManager instance, BandCommunicator communicator, JSONObject preferences, Set set, ResultCallback listener) {

        this.owner = instance;
        this.request = communicator;
        this.payload = preferences;
        this.keys = set;
        this.callback = listener;
    }

    @Override
    public void run() {

        boolean sendResult;
        try {
            // Any exception from sendAll counts as a failed send, so the callback always runs.
            sendResult = owner.sendAll(request, payload, keys);
        } catch (Exception e) {
            e.printStackTrace();
            sendResult = false;
        }

        // Report the result on the main thread
        new Handler(Looper.getMainLooper()).post(new NotifyResultRunnable(this, sendResult));
    }
}
