/*
 * Adapts the sensor session's GattSessionCallback events to the manager's listener. Each event is
 * dropped when the listener is null at call time. Otherwise a new Handler on the main looper posts
 * a small task, so the listener runs on the main thread after the session callback has returned.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;

import app.ble.core.session.GattSessionCallback;

class CallbackBridge implements GattSessionCallback {
    final BleManager manager;

    CallbackBridge(BleManager bleManager) {
        this.manager = bleManager;
    }

    @Override // app.ble.core.session.GattSessionCallback
    public void onFinished(String address) {
        if (this.manager.listener != null) {
            new Handler(Looper.getMainLooper()).post(new SessionFinishedTask(this, address));
        }
    }

    @Override // app.ble.core.session.GattSessionCallback
    public void onSending(String address) {
        if (this.manager.listener != null) {
            new Handler(Looper.getMainLooper()).post(new SessionSendingTask(this, address));
        }
    }

    @Override // app.ble.core.session.GattSessionCallback
    public void onProgress(String address, int percent) {
        if (this.manager.listener != null) {
            new Handler(Looper.getMainLooper()).post(new SessionProgressTask(this, address, percent));
        }
    }

    /**
     * The failing address is not carried; only the code reaches onError through ErrorTask.
     */
    @Override // app.ble.core.session.GattSessionCallback
    public void onFailed(String address, int code) {
        if (this.manager.listener != null) {
            new Handler(Looper.getMainLooper()).post(new ErrorTask(this, code));
        }
    }
}
