package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's instance manager. It does the host's part without a JS engine: it
 * creates the ReactApplicationContext, the UIManager with every package's view managers and every
 * package's native modules, registers and initializes them, and hands the activity's lifecycle,
 * results and intents to the context and its listeners.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private ReactApplicationContext mCurrentReactContext;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    /** Runs at once on the calling thread (the real one builds the bridge in the background). */
    public synchronized void createReactContextInBackground() {
        if (mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        modules.add(0, new UIManagerModule(context, viewManagers));
        context.initializeWithInstance(modules);
        for (NativeModule module : modules) {
            Log.i(TAG, "Native module registered: " + module.getName());
        }
        for (ViewManager viewManager : viewManagers) {
            Log.i(TAG, "View manager registered: " + viewManager.getName());
        }
        for (NativeModule module : modules) {
            module.initialize();
        }
        mCurrentReactContext = context;
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void onHostResume(Activity activity) {
        createReactContextInBackground();
        mCurrentReactContext.onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentReactContext != null && mCurrentReactContext.getCurrentActivity() == activity) {
            mCurrentReactContext.onHostResume(null);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            for (ActivityEventListener listener : mCurrentReactContext.getActivityEventListeners()) {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null) {
            for (ActivityEventListener listener : mCurrentReactContext.getActivityEventListeners()) {
                listener.onNewIntent(intent);
            }
        }
    }
}
