package com.facebook.react.uimanager;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.List;

/**
 * Stand-in for React Native's UIManager module: holds the instance's view managers, creates a view
 * of a JS component by its manager's name (as JS asks it to) and dispatches view events.
 */
public class UIManagerModule extends ReactContextBaseJavaModule {
    private final List<ViewManager> mViewManagers;
    private final EventDispatcher mEventDispatcher;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        mViewManagers = viewManagers;
        mEventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    /** Makes the view with the given tag in the current activity (or the application) and sets its props. */
    @SuppressWarnings("unchecked")
    public View createView(int tag, String className, ReadableMap props) {
        for (ViewManager manager : mViewManagers) {
            if (manager.getName().equals(className)) {
                Activity activity = getCurrentActivity();
                ThemedReactContext context = new ThemedReactContext(getReactApplicationContext(),
                        activity != null ? activity : getReactApplicationContext());
                View view = manager.createViewInstance(context);
                view.setId(tag);
                manager.updateProperties(view, props);
                // Handed back to the caller; React Native's createView returns nothing.
                return view;
            }
        }
        throw new IllegalArgumentException("No view manager named " + className);
    }
}
