package com.belravio;

import com.facebook.react.ReactActivity;

/**
 * The launcher screen: hosts the JS main component on the app's React Native host.
 */
public class MainActivity extends ReactActivity {

    /**
     * The name the JS side registers its root component under. No file gives it; the value is
     * this project's own.
     */
    @Override
    protected String getMainComponentName() {
        // Has to match the name the JS side registers with AppRegistry, or the app starts with no
        // root component.
        return "Blink";
    }
}
