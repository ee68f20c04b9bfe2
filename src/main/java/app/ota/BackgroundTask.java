package app.ota;

/**
 * Compile placeholder so that OtaManager (and the SDK's DFUHandler) build; what it runs is the
 * firmware update issue's work.
 */
class BackgroundTask implements Runnable {
    final OtaManager owner;

    BackgroundTask(OtaManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
    }
}
