package com.facebook.react.uimanager.events;

import android.util.Log;

import com.facebook.react.bridge.WritableMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the JS view event emitter: with no JS side, each view event is logged and kept, in
 * order, as {view tag, name, data}.
 */
public class RCTEventEmitter {
    public final List<Object[]> events = new CopyOnWriteArrayList<>();

    public void receiveEvent(int targetTag, String eventName, WritableMap event) {
        Log.i("RCTEventEmitter", targetTag + " " + eventName + ": " + event);
        events.add(new Object[]{targetTag, eventName, event});
    }
}
