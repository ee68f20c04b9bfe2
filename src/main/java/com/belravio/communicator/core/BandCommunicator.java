/*
 * The contract for a band implementation: connecting and disconnecting, querying state and sending
 * settings, with most operations reporting through a ResultCallback. It also covers firmware
 * download, fitness sync with a progress Sample, and pushing data to the band. The band listener
 * and the state listener are set separately, and getBandState exposes the connection-state side.
 */
package com.belravio.communicator.core;

import com.belravio.averaging.Sample;
import com.belravio.downloader.OtaController;
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData;

public interface BandCommunicator {
    interface ConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }

    void connect();

    String getAddress();

    void disconnect(ConnectionListener listener);

    void checkHeartRate(ResultCallback callback);

    void syncDob(long dob, ResultCallback callback);

    void getBatteryStatus(ResultCallback callback);

    void setHourFormat(boolean hour12, ResultCallback callback);

    void getSteps(ResultCallback callback);

    void setGoal(int goal, ResultCallback callback);

    void sendSteps(int steps, ResultCallback callback);

    void setSedentary(int id, String startTime, String endTime, boolean enabled, ResultCallback callback);

    void setBrightness(String brightness, ResultCallback callback);

    /**
     * The Sample receives progress values during the sync, while the callback receives the final
     * outcome.
     */
    void syncFitnessData(Sample progressListener, ResultCallback callback);

    void syncUserInfo(long dob, boolean male, int weight, float height, ResultCallback callback);

    void setAlarm(int alarmNo, boolean enabled, String days, String time, ResultCallback callback);

    void downloadFile(int version, String type, OtaController.Callback callback);

    void getVersion(ResultCallback callback);

    boolean isConnected();

    void disconnect();

    void findBand(ResultCallback callback);

    void setBandListener(BaseBand.BandListener listener);

    BandState getBandState();

    void setStateListener(BaseBand.StateListener listener);

    void markDisconnected();

    void pushData(DSBLEPushData data);
}
