/*
 * Relays each OTA event from the SDK's DFU callback to the owning FirmwareUpdater: error text,
 * progress value, start as onSending, and success.
 */
package com.belravio.communicator.band.task;

import com.ixdevia.dsbluetooth.device.DSBLEDFUCallback;

class DfuCallbackForwarder implements DSBLEDFUCallback {
  final FirmwareUpdater owner;
  DfuCallbackForwarder(FirmwareUpdater updater) {
    owner = updater;
  }

  @Override
  public void onOTAError(String err) {
    owner.onError(err);
  }

  @Override
  public void onOTAProgress(double v) {
    owner.onProgress(v);
  }

  @Override
  public void onOTAStart() {
    owner.onSending();
  }

  @Override
  public void onOTASuccess() {
    owner.onSuccess();
  }
}
