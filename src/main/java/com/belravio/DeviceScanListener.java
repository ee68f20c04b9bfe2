/*
 * Forwards each device found by a scan to JS as a deviceDiscovered event carrying name, address
 * and the inDFU flag. When no React context with an active Catalyst instance exists, the device is
 * dropped without logging. Scan errors are ignored, so JS gets no event for a failed scan.
 */
package com.belravio;

import com.belravio.communicator.scan.ScanListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

class DeviceScanListener implements ScanListener {

    final BelraVioModule module;

    DeviceScanListener(BelraVioModule module) {
        this.module = module;
    }

    @Override
    public void onDeviceFound(String fullName, String address, boolean inDfuMode) {

        ReactContext reactContext = module.getReactApplicationContext();

        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            // The payload is built only after the context check, so nothing is allocated for a
            // dropped device.
            WritableMap payload = Arguments.createMap();
            payload.putString("name", fullName);
            payload.putString("address", address);
            payload.putBoolean("inDFU", inDfuMode);
            Logger.logDebug("BelraVioModule", "Device found: " + inDfuMode + " - " + address);
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("deviceDiscovered", payload);
            Logger.logDebug("BelraVioModule", "Sending device to react: " + address);
        }
    }

    @Override
    public void onError(int statusCode) {
    }
}
