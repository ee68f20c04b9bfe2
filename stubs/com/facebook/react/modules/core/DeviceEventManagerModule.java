package com.facebook.react.modules.core;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for React Native's DeviceEventManagerModule; only its JS module is used. */
public class DeviceEventManagerModule {

    /**
     * Stand-in for the JS event emitter: with no JS side, each event is logged and kept, in order,
     * as {name, data}.
     */
    public static class RCTDeviceEventEmitter {
        public final List<Object[]> events = new CopyOnWriteArrayList<>();

        public void emit(String eventName, Object data) {
            Log.i("RCTDeviceEventEmitter", eventName + ": " + data);
            events.add(new Object[]{eventName, data});
        }
    }
}
