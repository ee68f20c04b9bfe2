package app.ble;

import android.os.Handler;
import android.os.Looper;

import app.ble.core.session.GattSessionCallback;

/**
 * Relays session callbacks to the listener on the main looper; each is dropped when no listener is
 * set at call time.
 */
class CallbackBridge implements GattSessionCallback {
    final BleManager manager;

    CallbackBridge(BleManager bleManager) {
        this.manager = bleManager;
    }

    @Override // app.ble.core.session.GattSessionCallback
    public void onFinished(String str) {
        if (this.manager.listener != null) {
            new Handler(Looper.getMainLooper()).post(new SessionFinishedTask(this, str));
        }
    }

    @Override // app.ble.core.session.GattSessionCallback
    public void onSending(String str) {
        if (this.manager.listener != null) {
            new Handler(Looper.getMainLooper()).post(new SessionSendingTask(this, str));
        }
    }

    @Override // app.ble.core.session.GattSessionCallback
    public void onProgress(String str, int i) {
        if (this.manager.listener != null) {
            new Handler(Looper.getMainLooper()).post(new SessionProgressTask(this, str, i));
        }
    }

    @Override // app.ble.core.session.GattSessionCallback
    public void onFailed(String str, int i) {
        if (this.manager.listener != null) {
            new Handler(Looper.getMainLooper()).post(new ErrorTask(this, i));
        }
    }
}
