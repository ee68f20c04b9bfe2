package app.ble.core.session;

/**
 * Events of a GattSession: onDebug when the session is done, onMessage when it is sending,
 * onValue for progress in percent, onErrorCode for a failure.
 */
public interface GattSessionCallback {
    void onDebug(String text);

    void onMessage(String text);

    void onValue(String text, int value);

    void onErrorCode(String text, int code);
}
