/*
 * Registers MusicModule with React Native: each createNativeModules call builds a fresh
 * MusicModule from the given context, and no view managers are supplied.
 */
package app.trackplayer;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.guichaguri.trackplayer.module.MusicModule;

import java.util.Collections;
import java.util.List;

public class TrackPlayerPackage implements ReactPackage {

    public TrackPlayerPackage() { }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        // singletonList and emptyList both return immutable lists, so callers cannot add to
        // either.
        return Collections.singletonList(new MusicModule(context));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        return Collections.emptyList();
    }
}
