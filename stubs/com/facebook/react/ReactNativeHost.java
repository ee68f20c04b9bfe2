package com.facebook.react;

import android.app.Application;
import android.util.Log;

import java.util.List;

/**
 * Stand-in for React Native's ReactNativeHost: makes the one instance manager of the app from the
 * packages the subclass lists. No JS bundle is loaded (there is no JS engine on the JVM).
 */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            Log.i("ReactNativeHost", "JS main module " + getJSMainModuleName() + " (not run: no JS engine), developer support "
                    + getUseDeveloperSupport());
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }
}
