/*
 * Static wrappers that forward each operation to the AppPreferences singleton. Callers must
 * initialize AppPreferences first, as the React module does.
 */
package com.belravio.shared;

import com.belravio.AppPreferences;

public class SharedPreferencesHelper {

    public static void set(String key, String value) {
        AppPreferences.getInstance().put(key, value);
    }

    public static String get(String key) {
        return AppPreferences.getInstance().getString(key);
    }

    public static void clear() {
        AppPreferences.getInstance().clear();
    }

    public static void remove(String key) {
        AppPreferences.getInstance().remove(key);
    }
}
