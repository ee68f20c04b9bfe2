package com.guichaguri.trackplayer.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * Plain stand-in for react-native-track-player's module (the real one needs React Native): no
 * methods.
 */
public class MusicModule extends ReactContextBaseJavaModule {
    public MusicModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "TrackPlayerModule";
    }
}
