package com.belravio.communicator.gatt;

import com.belravio.downloader.OtaController;

/**
 * Maps the BLE callbacks onto OTA progress events. reportSuccess reports success and
 * reportSending reports sending.
 */
public class OtaUpdater extends OtaController {

    public OtaUpdater(String name, String address, Callback callback) {
        super(name, address, callback);
    }

    @Override
    protected void onStatus(String firmwarePath) {
        BleConnectionManager.getInstance().startSession(firmwarePath);
    }

    public void setProgress(double progress) {
        onProgress(progress);
    }

    public void reportSuccess() {
        onSuccess();
    }

    public void reportError() {
        onError("Unable to do ota");
    }

    public void reportSending() {
        onSending();
    }
}
