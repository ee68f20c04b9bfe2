package app.ble;

class DebugTask implements Runnable {
    final CallbackBridge bridge;
    final String text;

    /**
     * Runnable carrying one text to the listener's onMessage on the main thread.
     */
    DebugTask(CallbackBridge bridge, String str) {
        this.bridge = bridge;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.bridge.manager.listener.onSessionSending(this.text);
    }
}
