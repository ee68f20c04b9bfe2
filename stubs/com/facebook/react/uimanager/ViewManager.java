package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Stand-in for React Native's ViewManager: makes the native view of one JS component and sets its
 * props through the manager's @ReactProp setters.
 */
public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /** JS numbers arrive as any Number; they are narrowed to the setter's int or float. */
    void updateProperties(T view, ReadableMap props) {
        for (Map.Entry<String, Object> prop : props.toHashMap().entrySet()) {
            for (Method method : getClass().getMethods()) {
                ReactProp annotation = method.getAnnotation(ReactProp.class);
                if (annotation == null || !annotation.name().equals(prop.getKey())) {
                    continue;
                }
                Object value = prop.getValue();
                Class<?> type = method.getParameterTypes()[1];
                if (type == int.class) {
                    // A null value throws here; React Native passes the @ReactProp default
                    // instead.
                    value = ((Number) value).intValue();
                } else if (type == float.class) {
                    value = ((Number) value).floatValue();
                }
                try {
                    method.invoke(this, view, value);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException(getName() + "." + prop.getKey(), e);
                }
            }
        }
    }
}
