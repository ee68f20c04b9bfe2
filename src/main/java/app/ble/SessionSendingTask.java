package app.ble;

class SessionSendingTask implements Runnable {
    final CallbackBridge bridge;
    final String address;

    /**
     * Runnable carrying the band's address to the listener's onSessionSending on the main thread.
     */
    SessionSendingTask(CallbackBridge bridge, String address) {
        this.bridge = bridge;
        this.address = address;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The listener is read at run time, so whichever one is set then is the one called.
        this.bridge.manager.listener.onSessionSending(this.address);
    }
}
