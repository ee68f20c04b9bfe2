package app.ota;

/**
 * Compile placeholder so that OtaManager (and the SDK's DFUHandler) build; what it runs is the
 * firmware update issue's work.
 */
class ProcessOtaTask implements Runnable {
    final OtaManager owner;

    ProcessOtaTask(OtaManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
    }
}
