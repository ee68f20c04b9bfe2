/*
 * Wraps communicator.registerBandNotify() in a Runnable so the call can be posted or run on
 * another thread.
 */
package com.belravio.communicator.band.task;

class RegisterNotifyTask implements Runnable {
    final IxdeviaBandCommunicator communicator;

    RegisterNotifyTask(IxdeviaBandCommunicator ixdeviaBandCommunicator) {
        communicator = ixdeviaBandCommunicator;
    }

    @Override
    public void run() {
        communicator.registerBandNotify();
    }
}
