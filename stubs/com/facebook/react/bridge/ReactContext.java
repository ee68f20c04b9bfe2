package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for React Native's ReactContext: the instance's registered native modules, its JS
 * modules (here plain objects that log and keep what is sent to JS), its activity listeners and the
 * current activity. Contexts of one instance share this state.
 */
public class ReactContext extends ContextWrapper {
    private ReactContext mInstance = this;
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private final Map<Class<?>, Object> mJSModules = new HashMap<>();
    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private Activity mCurrentActivity;
    private boolean mActive;

    public ReactContext(Context base) {
        super(base);
    }

    /** Makes this context share the state of another context of the same instance. */
    protected void initializeWithContext(ReactContext other) {
        mInstance = other.mInstance;
    }

    /** Called by the host: registers the modules and makes the instance active. */
    public void initializeWithInstance(List<NativeModule> modules) {
        mInstance.mNativeModules.addAll(modules);
        mInstance.mActive = true;
    }

    public boolean hasActiveCatalystInstance() {
        return mInstance.mActive;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : mInstance.mNativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    /** One object per JS module class and instance, made on first use. */
    public <T> T getJSModule(Class<T> jsInterface) {
        synchronized (mInstance.mJSModules) {
            Object module = mInstance.mJSModules.get(jsInterface);
            if (module == null) {
                try {
                    // Needs a class with a no-argument constructor; React Native's JS modules are
                    // interfaces it proxies.
                    module = jsInterface.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(jsInterface.getName(), e);
                }
                mInstance.mJSModules.put(jsInterface, module);
            }
            return jsInterface.cast(module);
        }
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mInstance.mActivityEventListeners.add(listener);
    }

    public List<ActivityEventListener> getActivityEventListeners() {
        return mInstance.mActivityEventListeners;
    }

    public Activity getCurrentActivity() {
        return mInstance.mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        // Only records the activity; React Native also calls its lifecycle listeners.
        mInstance.mCurrentActivity = activity;
    }
}
