/*
 * Posted by SessionCallbackForwarder when a session fails; on the main thread it passes only the
 * error code to the owner's listener.
 */
package com.belravio.communicator.gatt;

class DeliverErrorTask implements Runnable {
    final int errorCode;
    final SessionCallbackForwarder outer;

    DeliverErrorTask(SessionCallbackForwarder outer, final int errorCode) {
        this.outer = outer;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        outer.owner.listener.onError(errorCode);
    }
}
