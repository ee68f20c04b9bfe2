package com.belravio.communicator.gatt;

/**
 * Runs on the main looper and forwards a disconnect message to the owner's listener.
 */
class DeliverMessageTask implements Runnable {
    final String text;
    final SessionCallbackForwarder outer;

    DeliverMessageTask(SessionCallbackForwarder outer, final String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public void run() {
        outer.owner.listener.onSessionSending(text);
    }
}
