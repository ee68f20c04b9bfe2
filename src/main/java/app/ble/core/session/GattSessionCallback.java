package app.ble.core.session;

/**
 * Events of a GattSession: onFinished when the session is done, onSending when it is sending,
 * onProgress for progress in percent, onFailed for a failure.
 */
public interface GattSessionCallback {
    void onFinished(String address);

    void onSending(String address);

    void onProgress(String address, int percent);

    /**
     * GattSession sends 101 when the session can't start, and 102 for an unreadable or rejected
     * file.
     */
    void onFailed(String address, int code);
}
