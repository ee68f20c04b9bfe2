package com.belravio.communicator.gatt;

/**
 * Runs on the main looper and forwards a state message with its code.
 */
class DeliverValueTask implements Runnable {
    final String text;
    final int code;
    final SessionCallbackForwarder outer;

    DeliverValueTask(SessionCallbackForwarder outer, final String text, final int code) {
        this.outer = outer;
        this.text = text;
        this.code = code;
    }

    @Override
    public void run() {
        outer.owner.listener.onSessionProgress(text, code);
    }
}
