package app.ble;

class SessionSendingTask implements Runnable {
    final CallbackBridge bridge;
    final String text;

    /**
     * Runnable carrying one text to the listener's onSessionSending on the main thread.
     */
    SessionSendingTask(CallbackBridge bridge, String text) {
        this.bridge = bridge;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.bridge.manager.listener.onSessionSending(this.text);
    }
}
