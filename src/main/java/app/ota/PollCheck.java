package app.ota;

/**
 * A poll tick, on the UI thread, while an update runs.
 */
class PollCheck implements Runnable {
    final OtaManager.PollTask pollTask;

    PollCheck(OtaManager.PollTask task) {
        pollTask = task;
    }

    @Override
    public void run() {
        // Only counts the ticks; whoever reads pollTicks decides what a tick means.
        pollTask.owner.pollTicks++;
    }
}
