/*
 * Runs the Start program as a test and checks what it leaves behind: a saved screen image, a React
 * context with BelraVioModule and MainActivity, the foreground flag, a Firebase token and topic,
 * and the raw database. A second test turns location off and checks that the location notification
 * is posted and a gpsStatus event of false is emitted. After each test the process lifecycle is
 * reset, so the next test's application does not start with this one's state.
 */
package com.belravio;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.belravio.database.migration.RawDatabaseHelper;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.google.firebase.messaging.FirebaseMessaging;
import com.myntra.belravio.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * This is null until the host has created its React context.
     */
    private ReactContext react() {
        return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * Start.start() moves the process lifecycle forward, and Robolectric keeps static fields
     * between tests, so it is reset after every test.
     */
    @After
    public void newProcessLifecycle() {
        Start.newProcessLifecycle();
    }

    @Test
    public void startRunsTheApplicationAndMainActivityWithTheHostsModules() throws Exception {
        File screen = new File("target/MainActivity.png");
        // The old image is deleted so that a non-empty file can only come from this run.
        screen.delete();

        new Start().start();

        assertTrue(screen.length() > 0);
        assertNotNull(react().getNativeModule(BelraVioModule.class));
        assertTrue(react().getCurrentActivity() instanceof MainActivity);
        assertTrue(Blink.getInstance().isForeground());
        assertNotNull(AppPreferences.getInstance().getString("firebaseToken"));
        assertTrue(FirebaseMessaging.getInstance().topics.contains("all"));
        assertNotNull(RawDatabaseHelper.getInstance());
    }

    @Test
    public void locationTurnedOffIsNotifiedAndToldToTheBandService() {
        ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().createReactContextInBackground();
        // Idling lets the React context finish being created before the broadcast, so its event
        // emitter exists to record gpsStatus.
        shadowOf(Looper.getMainLooper()).idle();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, location counts as turned off.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // The location-off notification is posted under id 221.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(221);
        assertEquals(app.getString(R.string.location_off_notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        // The first emitted event must be gpsStatus with the value false.
        Object[] gps = react().getJSModule(RCTDeviceEventEmitter.class).events.get(0);
        assertEquals(Arrays.asList("gpsStatus", false), Arrays.asList(gps));
    }
}
