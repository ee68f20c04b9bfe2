/*
 * Runnable posted by CallbackBridge.onFailed that hands the session's error code to the listener's
 * onError.
 */
package app.ble;

class ErrorTask implements Runnable {
    final CallbackBridge bridge;
    final int code;

    ErrorTask(CallbackBridge bridge, int code) {
        this.bridge = bridge;
        this.code = code;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.bridge.manager.listener.onError(this.code);
    }
}
