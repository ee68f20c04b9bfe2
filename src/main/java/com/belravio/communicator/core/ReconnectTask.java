package com.belravio.communicator.core;

/**
 * Posted with a delay by BaseBand.setAuthorised so the reconnect attempt runs later on the main
 * looper.
 */
class ReconnectTask implements Runnable {
    final BaseBand band;

    ReconnectTask(BaseBand baseBand) {
        band = baseBand;
    }

    @Override
    public void run() {
        band.onReconnect();
    }
}
