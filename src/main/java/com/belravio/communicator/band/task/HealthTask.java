package com.belravio.communicator.band.task;

/**
 * Runnable that re-registers the band notifications.
 */
class HealthTask implements Runnable {
    final IxdeviaBandCommunicator communicator;

    HealthTask(IxdeviaBandCommunicator ixdeviaBandCommunicator) {
        communicator = ixdeviaBandCommunicator;
    }

    @Override
    public void run() {
        communicator.registerBandNotify();
    }
}
