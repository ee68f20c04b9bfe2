package app.ota;

/**
 * Compile placeholder so that OtaManager (and the SDK's DFUHandler) build; what it runs is the
 * firmware update issue's work.
 */
class RefreshTask implements Runnable {
    final OtaManager owner;

    RefreshTask(OtaManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
    }
}
