package app.ble;

class SessionProgressTask implements Runnable {
    final CallbackBridge bridge;
    final String text;
    final int value;

    /**
     * Runnable carrying a text and an int to the listener's onSessionProgress on the main thread.
     */
    SessionProgressTask(CallbackBridge bridge, String text, int value) {
        this.bridge = bridge;
        this.text = text;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.bridge.manager.listener.onSessionProgress(this.text, this.value);
    }
}
