package com.belravio.communicator.band.task;

import com.belravio.communicator.core.ResultCallback;

/**
 * On a failure while bound and ready, waits 4 s and then calls onBound. Thread.sleep blocks
 * the thread that delivered the result for those 4 s.
 */
class RetryListener implements ResultCallback {
    final IxdeviaBandCommunicator communicator;

    RetryListener(IxdeviaBandCommunicator ixdeviaBandCommunicator) {
        communicator = ixdeviaBandCommunicator;
    }

    @Override
    public void onResult(Object data, Boolean success) {
        if (!success && communicator.isBound() && communicator.isBandReady()) {
            try {
                Thread.sleep(4000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            communicator.onBound();
        }
    }
}
