package app.ble;

class SessionFinishedTask implements Runnable {
    final CallbackBridge bridge;
    final String text;

    /**
     * Runnable carrying one text to the listener's onSessionFinished on the main thread.
     */
    SessionFinishedTask(CallbackBridge bridge, String text) {
        this.bridge = bridge;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.bridge.manager.listener.onSessionFinished(this.text);
    }
}
