package com.belravio.communicator.gatt;

/**
 * Runs on the main looper and forwards a connect message to the owner's listener.
 */
class DeliverDebugTask implements Runnable {
    final String text;
    final SessionCallbackForwarder outer;

    DeliverDebugTask(SessionCallbackForwarder outer, final String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public void run() {
        outer.owner.listener.onSessionFinished(text);
    }
}
