package com.belravio.communicator.gatt;

/**
 * Runs on the main looper and forwards the start of sending to the owner's listener.
 */
class DeliverSendingTask implements Runnable {
    final String text;
    final SessionCallbackForwarder outer;

    DeliverSendingTask(SessionCallbackForwarder outer, final String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public void run() {
        // The text is fixed at posting, and the listener is read when the task runs.
        outer.owner.listener.onSessionSending(text);
    }
}
