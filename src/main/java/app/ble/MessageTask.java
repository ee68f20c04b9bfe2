package app.ble;

class MessageTask implements Runnable {
    final CallbackBridge bridge;
    final String text;

    /**
     * Runnable carrying one text to the listener's onDebug on the main thread.
     */
    MessageTask(CallbackBridge bridge, String str) {
        this.bridge = bridge;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.bridge.manager.listener.onSessionFinished(this.text);
    }
}
