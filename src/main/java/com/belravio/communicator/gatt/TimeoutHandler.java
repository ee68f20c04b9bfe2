/*
 * Hands each message delivered on the given Looper to the owning QcyCommunicator's handleMessage,
 * after Handler's own default handling.
 */
package com.belravio.communicator.gatt;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TimeoutHandler extends Handler {

    final QcyCommunicator owner;

    TimeoutHandler(QcyCommunicator bandCommunicator, Looper looper) {
        super(looper);
        owner = bandCommunicator;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.handleMessage(msg);

    }

}
