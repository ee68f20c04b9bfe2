package app.ble;

/**
 * Posted so the band's session end reaches the listener on the main thread instead of the thread
 * that reported it.
 */
class SessionFinishedTask implements Runnable {
    final CallbackBridge bridge;
    final String address;

    /**
     * Runnable carrying the band's address to the listener's onSessionFinished on the main thread.
     */
    SessionFinishedTask(CallbackBridge bridge, String address) {
        this.bridge = bridge;
        this.address = address;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The listener is read when the task runs, not when it was posted.
        this.bridge.manager.listener.onSessionFinished(this.address);
    }
}
