/*
 * Relays a GATT session's callbacks to the owner's listener on the main thread. For each event it
 * posts a Deliver task to a new main-looper Handler. Nothing is posted if the listener is null
 * when the callback fires. Failures pass on only the error code, and their text is dropped.
 */
package com.belravio.communicator.gatt;

import android.os.Handler;
import android.os.Looper;

import app.ble.core.session.GattSessionCallback;

class SessionCallbackForwarder implements GattSessionCallback {
    final BleConnectionManager owner;

    SessionCallbackForwarder(BleConnectionManager owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished(String text) {
        if (owner.listener != null) {
            // The listener is checked now but read from owner again when the task runs, so the
            // event goes to whichever listener is set at that moment.
            new Handler(Looper.getMainLooper()).post(
                    new DeliverFinishedTask(this, text)
            );
        }
    }

    @Override
    public void onSending(final String text) {
        if (owner.listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    new DeliverSendingTask(this, text)
            );
        }

    }

    @Override
    public void onProgress(final String text, final int code) {
        if (owner.listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    new DeliverProgressTask(this, text, code)
            );
        }

    }

    @Override
    public void onFailed(final String text, final int errorCode) {
        if (owner.listener != null) {
            new Handler(Looper.getMainLooper()).post(
                    new DeliverErrorTask(this, errorCode));
        }

    }

}
