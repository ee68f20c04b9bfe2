/*
 * Turns band connection callbacks into React Native events. Connect and disconnect go to the
 * module's setConnectionStatus as a map holding a status and the lowercased address. The other
 * callbacks emit named events straight through the device event emitter, each first checking that
 * a React context exists with an active Catalyst instance and dropping the event otherwise.
 * onReady does nothing.
 */
package com.belravio;

import com.belravio.communicator.core.BaseBand;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

class BandConnectionListener implements BaseBand.BandListener {

    final BelraVioModule module;

    BandConnectionListener(BelraVioModule module) {
        this.module = module;
    }

    @Override
    public void onConnected(String address) {
        Logger.logDebug("BelraVioModule", "Device connected: " + address);
        WritableMap payload = Arguments.createMap();
        payload.putString("status", "connected");
        // The address is lowercased, so JS sees one case whatever the band layer reports; a null
        // address would throw here.
        payload.putString("address", address.toLowerCase());
        module.setConnectionStatus(payload);
    }

    @Override
    public void onDfuDeviceConnected(String address) {
        WritableMap payload = Arguments.createMap();
        // Unlike the connection events, this address keeps its original case and goes under the
        // key connectedDevice.
        payload.putString("connectedDevice", address);
        ReactContext reactContext = module.getReactApplicationContext();

        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("dfuDeviceConnected", payload);
        }
    }

    @Override
    public void onDisconnected(String address) {
        WritableMap payload = Arguments.createMap();
        payload.putString("status", "disconnected");
        payload.putString("address", address.toLowerCase());
        module.setConnectionStatus(payload);
    }

    @Override
    public void onDeviceDiscovered(String address) {
        ReactContext reactContext = module.getReactApplicationContext();
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            // Only true is emitted on dfu_connected; the discovered address is not sent to JS.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("dfu_connected", true);
        }
    }

    @Override
    public void onAuthorised(String address, boolean success) {
        Logger.logDebug("BelraVioModule", "Authorised: " + address + " - " + success);
        ReactContext reactContext = module.getReactApplicationContext();
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            Logger.logDebug("BelraVioModule", "authorised: sending to react");
            // JS receives the string bindSuccess or bindFailed rather than the boolean.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("bindState", success ? "bindSuccess" : "bindFailed");
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onDateChanged() {
        ReactContext reactContext = module.getReactApplicationContext();
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            Logger.logDebug("BelraVioModule", "Sending time change event to react");
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("systemDateChanged", true);
        }
    }

    @Override
    public void onProgress(double value) {
        ReactContext reactContext = module.getReactApplicationContext();
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            // The progress value is forwarded unchanged as a number, in whatever scale the band
            // layer reports it.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("bandSyncProgress", value);
        }
    }

    @Override
    public void onLocationStateChanged(boolean enabled) {
        ReactContext reactContext = module.getReactApplicationContext();
        if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
            // enabled is the location provider state, sent as a boolean on the gpsStatus event.
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("gpsStatus", enabled);
        }
    }
}
