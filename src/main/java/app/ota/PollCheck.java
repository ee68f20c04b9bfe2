package app.ota;

/**
 * Compile placeholder so that OtaManager (and the SDK's DFUHandler) build; what it runs is the
 * firmware update issue's work.
 */
class PollCheck implements Runnable {
    final OtaManager.PollTask pollTask;

    PollCheck(OtaManager.PollTask task) {
        pollTask = task;
    }

    @Override
    public void run() {
    }
}
