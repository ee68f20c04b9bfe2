package app.ble;

class SessionProgressTask implements Runnable {
    final CallbackBridge bridge;
    final String address;
    final int percent;

    /**
     * Runnable carrying the band's address and the percent sent to the listener's onSessionProgress
     * on the main thread.
     */
    SessionProgressTask(CallbackBridge bridge, String address, int percent) {
        this.bridge = bridge;
        this.address = address;
        this.percent = percent;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The percent is fixed at posting; only the listener is looked up when the task runs.
        this.bridge.manager.listener.onSessionProgress(this.address, this.percent);
    }
}
