/*
 * Drives a band through a shared BLE connection manager and answers many settings and query calls
 * at once with success or failure, without contacting the band. connect() sets up the manager with
 * a key built from the user id and the device record's pairing key. It starts a 20 s connect
 * timeout when the record is not authorised, then opens the connection. A sync through onBandData
 * stores the caller's callback, starts a history read and starts a 30 s refresh. notifyBandReady
 * then completes and clears that callback. Both timeouts run on a main-looper handler, and
 * disconnect cancels them and de-authorises the stored record.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.belravio.Logger;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.ResultCallback;
import com.belravio.communicator.emptyband.EmptyBandCommunicator;
import com.belravio.contacts2.UserDao;
import com.belravio.contacts2.DevicesDao.DeviceRecord;
import com.belravio.storage.UserProfile;
import com.belravio.downloader.OtaController;
import com.belravio.task.Utils;
import app.ble.BleCallback;
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData;

import java.util.concurrent.TimeUnit;

public class QcyCommunicator extends EmptyBandCommunicator implements BandCommunicator {
    /**
     * Delay before MSG_REFRESH forces notifyBandReady after a history read has started.
     */
    private static final long RETRY_TIMEOUT = TimeUnit.SECONDS.toMillis(30L);
    /**
     * Delay before MSG_CONNECT_TIMEOUT disconnects a band that is still unauthorised.
     */
    private static final long CONNECT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(20L);

    /**
     * Callback of the sync in progress; notifyBandReady completes it once and sets it back to
     * null.
     */
    private ResultCallback callback;
    private BleCallback eventListener = new BleCallbackListener(this);
    final BleConnectionManager bluetoothManager;
    /**
     * Cleared by setConnected(false); isReady needs both this flag and a live connection.
     */
    boolean readyFlag = false;

    /**
     * Runs on the main looper and passes its messages to handleMessage.
     */
    Handler timeoutHandler = new TimeoutHandler(this, Looper.getMainLooper());
    OtaUpdater otaUpdater;
    Handler workHandler;

    final static int MSG_REFRESH = 2;
    final static int MSG_CONNECT_TIMEOUT = 3;

    public QcyCommunicator(Context context, String name, String macAddress) {
        super(context, name, macAddress);
        // A dedicated background thread backs workHandler. It is started here and is not stopped
        // in this class.
        HandlerThread ht = new HandlerThread("qcy_thread");
        ht.start();
        this.workHandler = new Handler(ht.getLooper());
        // The manager is a singleton, so setting the listener here replaces any listener set by
        // another instance.
        this.bluetoothManager = BleConnectionManager.getInstance();
        this.bluetoothManager.setLogEnabled(true);
        this.bluetoothManager.setListener(eventListener);
    }

    private boolean isReady() {
        return isConnected() && isReadyFlag();
    }

    final DeviceRecord getOrCreateDevice() {
        // The lookup goes by getAddress(); a new record gets getMac(), the device name,
        // and the address.
        DeviceRecord device = DeviceRecord.findByMac(getAddress());
        if (device == null) {
            device = DeviceRecord.createBtDevice(getMac(), getAddress(), false, null);
        }
        return device;
    }


    @Override
    public void connect() {
        UserProfile user = UserDao.getProvider().getUser();
        // With no stored user, a fixed fallback id is used, so the key still has a value.
        String userId = user != null ? user.uniqueId : "default_unique_id";
        DeviceRecord device = getOrCreateDevice();
        // The key is built from the user id joined with the record's pairing key, passed through
        // Utils.digits with 6.
        bluetoothManager.initialize(this, 1.0d, 1.0d, Utils.digits(userId + device.getPairingKey(), 6));

        // The timeout is started only for unauthorised records. If it is still pending after 20 s,
        // handleMessage disconnects and de-authorises.
        if (!device.isAuthorised()) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, CONNECT_TIMEOUT_MS);
        }
        // Saving here stores a record that getOrCreateDevice has just created, before the
        // connection attempt.
        device.save();
        // Android's getRemoteDevice accepts only upper-case MAC addresses, hence
        // getUpperCaseAddress.
        bluetoothManager.connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getUpperCaseAddress()));
    }

    @Override
    protected void notifyBandReady() {
        // Progress is set to complete before the callback, whether or not a sync callback is
        // waiting.
        onProgress(1.0);
        // Clearing the callback makes later calls (for example a MSG_REFRESH after an earlier
        // completion) skip it, so it fires only once.
        if (this.callback != null) {
            this.callback.onResult(null, true);
            this.callback = null;
        }
        super.notifyBandReady();
    }

    @Override
    protected void requestAuthorisation() {
    }

    @Override
    protected void onBound() {
        writeTimeIfReady();
    }

    public boolean isReadyFlag() {
        return this.readyFlag;
    }

    /**
     * Writes the time, only when the band is both connected and flagged ready.
     */
    protected void writeTimeIfReady() {
        if (isReady()) {
            this.bluetoothManager.writeTime();
        }
    }

    @Override
    public void markDisconnected() {
        setConnected(false);
    }

    @Override
    public void getVersion(final ResultCallback callback) {
        sendFailure(callback);
    }

    @Override
    public void onBandData(ResultCallback callback) {
        Logger.logDebug("QcyPlay", "Connected and ready(sync): " + isReady());
        // When ready, the callback is kept until notifyBandReady. The 30 s refresh makes sure this
        // happens even if nothing else calls it first.
        if (isReady()) {
            this.callback = callback;
            this.bluetoothManager.startHistoryRead();
            timeoutHandler.sendEmptyMessageDelayed(MSG_REFRESH, RETRY_TIMEOUT);
        } else {
            // Not ready: the sync fails at once and progress is still reported as complete.
            callback.onResult(null, false);
            onProgress(1.0);
        }
    }

    @Override
    public void getSteps(ResultCallback callback) {
        // Like many of the setters below, this reports success without sending anything to the
        // band.
        sendSuccess(callback);
    }

    @Override
    public void getBatteryStatus(ResultCallback callback) {
        sendFailure(callback);
    }

    // Handles the timeout messages posted to timeoutHandler.
    void handleMessage(Message message) {
        switch (message.what) {
            // On connect timeout the device is de-authorised and disconnected by
            // disconnect, and the listener reports the band as not authorised.
            case MSG_CONNECT_TIMEOUT:
                disconnect(new BandCommunicator.ConnectionListener() {
                    @Override
                    public void onConnectionChanged(boolean connected) {
                        setAuthorised(false);
                    }
                });
                break;
            case MSG_REFRESH:
                // The refresh timeout finishes the sync even though the history read may still be
                // running.
                this.notifyBandReady();
                break;
        }
    }

    @Override
    public void pushData(DSBLEPushData push) {
        // do nothing
    }

    @Override
    public void setGoal(int goal, ResultCallback callback) {
        sendSuccess(callback);
    }

    @Override
    public void checkHeartRate(ResultCallback callback) {
        sendFailure(callback);
    }

    @Override
    public void syncDob(long dob, ResultCallback callback) {
        sendSuccess(callback);
    }

    @Override
    public void onReconnect() {
        writeTimeIfReady();
    }

    @Override
    public void sendSteps(int steps, ResultCallback callback) {
        sendSuccess(callback);
    }

    @Override
    public void syncDateTime() {
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void setConnected(boolean connected) {
        // Only a loss of connection touches readyFlag; setting connected to true leaves it as it
        // was.
        if (!connected) {
            this.readyFlag = false;
        }
        super.setConnected(connected);
    }


    @Override
    public void disconnect(BandCommunicator.ConnectionListener listener) {
        // Both pending timeouts are cancelled, so neither fires against a band that has been
        // disconnected.
        timeoutHandler.removeMessages(MSG_CONNECT_TIMEOUT);
        timeoutHandler.removeMessages(MSG_REFRESH);
        DeviceRecord device = getOrCreateDevice();
        // The stored record is de-authorised and saved, so the next connect starts the connect
        // timeout again.
        device.setAuthorised(false);
        device.save();
        this.bluetoothManager.disconnectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(getUpperCaseAddress()));
        // The listener is called at once with true, right after the disconnect request is issued.
        listener.onConnectionChanged(true);
    }

    @Override
    public void setHourFormat(boolean hour12, ResultCallback callback) {
        sendSuccess(callback);
    }

    @Override
    public void findBand(ResultCallback callback) {
        sendSuccess(callback);
    }

    @Override
    public void setBrightness(String brightness, ResultCallback callback) {
        sendSuccess(callback);
    }

    @Override
    public void syncUserInfo(long dob, boolean male, int weight, float height, ResultCallback callback) {
        sendSuccess(callback);
    }

    @Override
    public void setAlarm(int alarmNo, boolean enabled, String days, String time, ResultCallback callback) {
        sendSuccess(callback);
    }

    @Override
    public void setSedentary(int id, String startTime, String endTime, boolean enabled, ResultCallback callback) {
        sendSuccess(callback);
    }

    @Override
    public void downloadFile(int version, String type, OtaController.Callback listener) {
        // The updater is created on the first call only, so later downloads keep the listener
        // given the first time.
        if (otaUpdater == null) {
            otaUpdater = new OtaUpdater(getMac(), getAddress(), listener);
        }
        otaUpdater.startDownload(version, type);
    }

}
