/*
 * Delivers each message, on the thread of the given Looper, to the communicator's handleMessage,
 * after the base Handler's handleMessage, which does nothing by default.
 */
package com.belravio.communicator.band.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageHandler extends Handler {
    final IxdeviaBandCommunicator communicator;

    MessageHandler(IxdeviaBandCommunicator ixdeviaBandCommunicator, Looper looper) {
        super(looper);
        communicator = ixdeviaBandCommunicator;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        communicator.handleMessage(message);
    }
}
