/*
 * Runs on the UI thread once per timeout tick and counts toward OtaManager's timeoutLimit. At the
 * limit it wakes the blocked worker and stops the timer. It then either retries service discovery
 * once, after a GATT cache refresh, or reports errorCode to the listener as a failure.
 */
package app.ota;

class TimeoutCheck implements Runnable {
    final OtaManager.TimeoutTask timeoutTask;

    TimeoutCheck(OtaManager.TimeoutTask task) {
        timeoutTask = task;
    }

    @Override
    public void run() {
        // This guard drops a tick that was already queued when stopTimeout ran.
        if (!timeoutTask.owner.timeoutRunning) {
            return;
        }

        timeoutTask.owner.timeoutTicks++;
        if (timeoutTask.owner.timeoutTicks == timeoutTask.owner.timeoutLimit) {
            timeoutTask.owner.signalWaiter();
            timeoutTask.owner.timeoutTicks = 0;
            timeoutTask.owner.stopTimeout();

            if (timeoutTask.owner.serviceRetry) {
                timeoutTask.owner.serviceRetry = false;
                if (timeoutTask.owner.gatt != null) {
                    timeoutTask.owner.refreshGattCache(timeoutTask.owner.gatt);
                    timeoutTask.owner.gatt.discoverServices();
                    timeoutTask.owner.notifyInform("OTA service not found, retry OTA");
                }
            } else {
                timeoutTask.owner.listener.onOTAManagerError("[" + timeoutTask.owner.updateCount + "] Update Fail, Error code : " + timeoutTask.owner.errorCode, timeoutTask.owner.errorCode);
            }
        }

    }
}
