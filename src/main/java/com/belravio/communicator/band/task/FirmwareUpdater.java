/*
 * Starts firmware updates through the ixdevia SDK on top of OtaController. When onStatus receives
 * a file path, it builds a Firmware DFU set for this device and passes it to BLEAPIManager's
 * handleDFU. SDK events come back through a DfuCallbackForwarder into this object's onError,
 * onProgress, onSending and onSuccess.
 */
package com.belravio.communicator.band.task;

import com.belravio.Blink;
import com.belravio.downloader.OtaController;
import com.ixdevia.dsbluetooth.data.enums.DSBLEOTAFileType;
import com.ixdevia.dsbluetooth.data.model.DSBLEDFUSet;
import com.ixdevia.dsbluetooth.device.DSBLEDFUCallback;
import com.ixdevia.dsbluetooth.manager.keep.BLEAPIManager;

public class FirmwareUpdater extends OtaController {
  /**
   * Created with the field, so it exists before the constructor registers it with the SDK.
   */
  private DSBLEDFUCallback dfuCallback = new DfuCallbackForwarder(this);

  protected FirmwareUpdater(String name, String address, Callback cb) {
    super(name, address, cb);
    // The class and the forwarder are registered on the shared BLEAPIManager instance, so each new
    // FirmwareUpdater installs its own forwarder there.
    BLEAPIManager.Companion.setOtaClass(FirmwareUpdater.class);
    BLEAPIManager.Companion.getInstance().setDfuCallback(dfuCallback);
  }

  @Override
  protected void onStatus(String path) {
    // Upper-cases address in place before it is sent to the SDK. A null address throws here.
    address = address.toUpperCase();
    // deviceName and address come from OtaController, and path is the local file that onStatus
    // receives.
    DSBLEDFUSet dfuSet = new DSBLEDFUSet(deviceName, address, path, DSBLEOTAFileType.Firmware);
    BLEAPIManager.Companion.getInstance().handleDFU(dfuSet, Blink.getInstance());
  }
}
