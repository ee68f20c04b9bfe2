package app.ota;

/**
 * Puts the device into its update mode away from the calling thread (enterOtaMode waits).
 */
class BackgroundTask implements Runnable {
    final OtaManager owner;

    BackgroundTask(OtaManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        // Blocks this thread until enterOtaMode returns, so this task must not be posted to the
        // main looper.
        owner.enterOtaMode();
    }
}
