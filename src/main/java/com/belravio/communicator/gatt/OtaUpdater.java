package com.belravio.communicator.gatt;

import com.belravio.downloader.OtaController;

/**
 * Maps the BLE callbacks onto OTA progress events. Note that startUpdate reports success and
 * cancelUpdate reports sending.
 */
public class OtaUpdater extends OtaController {

    public OtaUpdater(String deviceMac, String firmwareUrl, Callback callback2) {
        super(deviceMac, firmwareUrl, callback2);
    }

    @Override
    protected void onStatus(String mac) {
        BleConnectionManager.getInstance().startSession(mac);
    }

    public void setProgress(double progress) {
        onProgress(progress);
    }

    public void startUpdate() {
        onSuccess();
    }

    public void reportError() {
        onError("Unable to do ota");
    }

    public void cancelUpdate() {
        onSending();
    }
}
