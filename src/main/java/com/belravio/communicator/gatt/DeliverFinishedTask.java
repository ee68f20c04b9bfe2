package com.belravio.communicator.gatt;

/**
 * Runs on the main looper and forwards the session's end to the owner's listener.
 */
class DeliverFinishedTask implements Runnable {
    final String text;
    final SessionCallbackForwarder outer;

    DeliverFinishedTask(SessionCallbackForwarder outer, final String text) {
        this.outer = outer;
        this.text = text;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, after the forwarder checked it at posting.
        outer.owner.listener.onSessionFinished(text);
    }
}
