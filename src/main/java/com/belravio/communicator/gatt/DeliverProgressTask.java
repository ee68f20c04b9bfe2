package com.belravio.communicator.gatt;

/**
 * Runs on the main looper and forwards the session's progress with its value.
 */
class DeliverProgressTask implements Runnable {
    final String text;
    final int code;
    final SessionCallbackForwarder outer;

    DeliverProgressTask(SessionCallbackForwarder outer, final String text, final int code) {
        this.outer = outer;
        this.text = text;
        this.code = code;
    }

    @Override
    public void run() {
        // The code is the percent, fixed at posting; only the listener is looked up now.
        outer.owner.listener.onSessionProgress(text, code);
    }
}
