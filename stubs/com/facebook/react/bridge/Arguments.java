package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Map;

/** Stand-in for React Native's Arguments: makes maps and turns them into Bundles. */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** Strings, booleans, numbers (as doubles) and nested maps; JS arrays aren't supported. */
    public static Bundle toBundle(ReadableMap readableMap) {
        if (readableMap == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : readableMap.toHashMap().entrySet()) {
            Object value = entry.getValue();
            if (value == null || value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Number) {
                bundle.putDouble(entry.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof ReadableMap) {
                bundle.putBundle(entry.getKey(), toBundle((ReadableMap) value));
            } else {
                // Arrays end here, while React Native's toBundle converts them too.
                throw new UnsupportedOperationException("Unsupported type in a Bundle: " + value.getClass());
            }
        }
        return bundle;
    }
}
