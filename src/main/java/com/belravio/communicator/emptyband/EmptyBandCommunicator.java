/*
 * Implements the band interface with no device behind it. Each overridden request that takes a
 * ResultCallback answers it at once, on the caller's thread, with a null result and false.
 * Connect, sync and push calls do nothing. A download request logs a warning and reports a
 * failed-download event. The class keeps no state of its own beyond what BaseBand holds, so its
 * methods may be called in any order.
 */
package com.belravio.communicator.emptyband;

import android.content.Context;

import com.belravio.Logger;
import com.belravio.communicator.core.BandCommunicator;
import com.belravio.communicator.core.BaseBand;
import com.belravio.communicator.core.ResultCallback;
import com.belravio.downloader.OtaController;
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData;

// Stand-in used when no band exists for an address: requests report failure at once.
public class EmptyBandCommunicator extends BaseBand implements BandCommunicator {
    /**
     * Passes null for both the device name and the address to BaseBand.
     */
    public EmptyBandCommunicator(Context context) {
        super(context, null, null);
    }

    public EmptyBandCommunicator(Context context, String deviceName, String address) {
        super(context, deviceName, address);
    }

    @Override
    public void disconnect() {
    }

    @Override
    public boolean isConnected() {
        // The result comes from BaseBand, and nothing in this class's connect or disconnect
        // changes it.
        return super.isConnected();
    }

    @Override
    public void connect() {
    }

    @Override
    public void syncDateTime() {
    }

    @Override
    public void sendSteps(int steps, ResultCallback callback) {
        // The callback runs before this method returns, and a null callback throws here, as it
        // does in every ResultCallback method of this class.
        callback.onResult(null, false);
    }

    @Override
    public void setGoal(int goal, ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void syncDob(long dob, ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void getSteps(ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void onBandData(ResultCallback callback) {
        // Progress is reported as complete (1.0) before the failure result, so progress listeners
        // hear first.
        onProgress(1.0);
        callback.onResult(null, false);
    }

    @Override
    public void checkHeartRate(ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void markDisconnected() {
    }

    @Override
    public void disconnect(BandCommunicator.ConnectionListener listener) {
        // The listener is told true immediately, with no device activity, and it must not be null.
        listener.onConnectionChanged(true);
    }

    @Override
    public void setHourFormat(boolean hour12, ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void getBatteryStatus(ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void findBand(ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void getVersion(ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void setBrightness(String brightness, ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void syncUserInfo(long dob, boolean male, int weight, float height, ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void setAlarm(int alarmNo, boolean enabled, String days, String time, ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void pushData(DSBLEPushData data) {
    }

    @Override
    public void setSedentary(int id, String startTime, String endTime, boolean enabled, ResultCallback callback) {
        callback.onResult(null, false);
    }

    @Override
    public void onReconnect() {

    }

    @Override
    public void downloadFile(int version, String type, OtaController.Callback callback) {
        // The warning is logged on every call, whether or not a callback is given.
        Logger.logWarning("EmptyBand", "There is not band instance for given address");

        // Unlike the ResultCallback methods, this method tolerates a null callback: it only skips
        // the event.
        if (callback != null) {
            callback.onEvent("download_failed", null);
        }
    }

    /**
     * Reports the band as not authorised, clearing the base class's authorised flag.
     */
    @Override
    protected void requestAuthorisation() {
        // Each authorisation request ends unauthorised, because there is no device to grant it.
        setAuthorised(false);
    }

    @Override
    protected void onBound() {
    }

    protected void sendSuccess(ResultCallback callback) {
        callback.onResult(null, true);
    }

    protected void sendFailure(ResultCallback callback) {
        callback.onResult(null, false);
    }
}
