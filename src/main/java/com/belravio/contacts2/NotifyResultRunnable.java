/*
 * Delivers a RequestTask's outcome by calling its callback with a null result and the success
 * flag; RequestTask posts this runnable to the main thread.
 */
package com.belravio.contacts2;

class NotifyResultRunnable implements Runnable {
    final boolean success;
    final RequestTask owner;

    NotifyResultRunnable(RequestTask owner, boolean success) {

        this.owner = owner;
        this.success = success;
    }

    @Override
    public void run() {

        owner.callback.onResult(null, success);
    }
}
