package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactApplicationContext;

/** Stand-in for React Native's EventDispatcher: hands each view event to the JS event emitter at once. */
public class EventDispatcher {
    private final ReactApplicationContext mReactContext;

    public EventDispatcher(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    public void dispatchEvent(Event event) {
        event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
    }
}
