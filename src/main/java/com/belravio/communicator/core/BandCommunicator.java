package com.belravio.communicator.core;

import com.belravio.averaging.Sample;
import com.belravio.downloader.OtaController;
import com.ixdevia.dsbluetooth.data.model.DSBLEPushData;

/**
 * Common surface every band type implements; BandFactory picks the concrete class from the device
 * name. Results come back through ResultCallback rather than return values.
 */
public interface BandCommunicator {
    interface ConnectionListener {
        void onConnectionChanged(boolean isConnected);
    }

    void connect();

    String getName();

    void setConnectionListener(ConnectionListener listener);

    void startSync(ResultCallback callback);

    void syncTime(long now, ResultCallback callback);

    void syncAll(ResultCallback callback);

    void setEnabled(boolean enabled, ResultCallback callback);

    void getVersion(ResultCallback callback);

    void requestData(int type, ResultCallback callback);

    void sendCommand(int command, ResultCallback callback);

    void sendCommandWithArgs(int command, String arg1, String arg2, boolean arg3, ResultCallback callback);

    void sendMessage(String message, ResultCallback callback);

    void sendFile(Sample progressListener, ResultCallback callback);

    void sendSportData(long duration, boolean isMiles, int steps, float distance, ResultCallback callback);

    void setParameter(int parameter, boolean isEnabled, String extra, String arg3, ResultCallback callback);

    void downloadFile(int flag, String path, OtaController.Callback callback);

    void getBatteryLevel(ResultCallback callback);

    boolean isConnected();

    void disconnect2();

    void setBandListener(ResultCallback callback);

    void setBandListener(BaseBand.BandListener b);

    BandState getBandState();

    void setStateListener(BaseBand.StateListener b);

    void stopSync();

    void pushData(DSBLEPushData data);
}
