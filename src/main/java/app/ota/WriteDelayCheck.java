/*
 * Runs on the UI thread at each 1 ms write-delay tick and sets writeReady every writeDelayLimit
 * ticks, releasing the next paced chunk write.
 */
package app.ota;

class WriteDelayCheck implements Runnable {
    final OtaManager.WriteDelayTask writeDelayTask;

    WriteDelayCheck(OtaManager.WriteDelayTask task) {
        writeDelayTask = task;
    }

    @Override
    public void run() {

        writeDelayTask.owner.writeDelayTicks++;
        if (writeDelayTask.owner.writeDelayTicks == writeDelayTask.owner.writeDelayLimit) {
            writeDelayTask.owner.writeReady = true;
            writeDelayTask.owner.writeDelayTicks = 0;
        }
    }
}
