/*
 * Builds a React instance holding only AnalyticsPackage and calls the analytics native module's
 * logEvent with an event name, a value and one parameter. It then checks the two places that call
 * reaches: a Crashlytics breadcrumb and a Facebook app-event line in the log. The Facebook SDK is
 * set up first with debug logging, because the second check reads the SDK's own log output through
 * Robolectric's ShadowLog.
 */
package com.belravio.analytics;

import static org.junit.Assert.assertTrue;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RCTAnalyticsModuleTest {

    @Test
    public void logEventGoesToFacebookAppEventsAndTheCrashLog() {
        // The app initializes the Facebook SDK in Blink.onCreate.
        FacebookSdk.setApplicationId("1");
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication());
        // Debug mode and the APP_EVENTS logging behaviour are turned on so that the created event
        // shows up in the log the last assertion searches.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        ReactInstanceManager manager = new ReactInstanceManager(RuntimeEnvironment.getApplication(),
                Collections.singletonList(new AnalyticsPackage()));
        manager.createReactContextInBackground();
        WritableMap parameters = new WritableNativeMap();
        parameters.putString("event_category", "workout");

        manager.getCurrentReactContext().getNativeModule(RCTAnalyticsModule.class)
                .logEvent("workout_started", 2.0, parameters);

        // The breadcrumb joins the event name and the event_category value with " | ", so
        // "workout_started" and "workout" give "workout_started | workout".
        assertTrue(Crashlytics.breadcrumbs.contains("workout_started | workout"));
        assertTrue(ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("Created app event") && log.msg.contains("workout_started")));
    }
}
