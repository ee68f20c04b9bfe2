package com.belravio.sos;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.belravio.auth.AuthManager;
import com.belravio.database.DatabaseHelper;
import com.belravio.http.BackendRule;
import com.belravio.location.LocationProvider;
import com.myntra.belravio.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An SOS as the band triggers it: guardians from the database, the location, the server's SOS
 * request (the backend stand-in), then the result notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SosManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private SQLiteDatabase db;

    @Before
    public void signedInUser() throws Exception {
        AuthManager.getInstance().saveFromJson(backend.login());
        db = DatabaseHelper.init(app, 1).getWritableDatabase();
        // The user's names and number make up the sender part of every SOS text asserted below.
        db.execSQL("INSERT INTO Users (id, dob, firstName, lastName, mobileNumber, gender, userPref) VALUES"
                + " (1, '1990-01-01T00:00:00.000Z', 'Asha', 'Rao', '9876543210', 'female', '{\"weight\": 60, \"height\": 165, \"strideLength\": 0.7}')");
        // Both platform providers start off; tests switch GPS on where they need it.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // One SOS per test: the manager keeps its location client and last trigger time.
        Field instance = SosManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private String resultText() throws InterruptedException {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Waits for the result notification with id 220, then returns its body text.
        BackendRule.await(() -> notifications.getNotification(220) != null);
        return notifications.getNotification(220).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void guardian() {
        db.execSQL("INSERT INTO Guardians (name, mobileNumber) VALUES ('Ravi', '9123456780')");
    }

    @Test
    public void withoutGuardiansNothingIsSent() throws Exception {
        SosManager.getInstance().trigger();

        assertEquals(app.getString(R.string.sos_no_guardians_message), resultText());
        // With no guardian rows, the notification reports that and no request reaches the server.
        assertEquals(0, backend.server.sosRequests.size());
    }

    @Test
    public void locationOffSendsTheLastKnownLocation() throws Exception {
        guardian();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location last = new Location("fused");
        last.setLatitude(12.97);
        last.setLongitude(77.59);
        // The last known location comes from the fused provider while both platform providers are
        // off.
        shadowOf(location).setLastKnownLocation("fused", last);

        SosManager.getInstance().trigger();
        // The second trigger, right after the first, sends nothing; only one request is recorded.
        SosManager.getInstance().trigger();

        assertEquals(app.getString(R.string.sos_success_message), resultText());
        assertEquals(1, backend.server.sosRequests.size());
        String text = (String) backend.server.sosRequests.get(0).get("text");
        // The coordinates 12.97 and 77.59 appear in the text; a time follows, so only the prefix
        // is compared.
        assertTrue(text, text.startsWith("Asha Rao (9876543210) has sent an SOS and needs help. Her location: 12.97,77.59 at "));
    }

    @Test
    public void withoutGooglePlayServicesOrPermissionTheAlertGoesWithoutLocation() throws Exception {
        guardian();
        // GPS is on, but no location permission is granted here, so the alert goes out without a
        // location.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        SosManager.getInstance().trigger();

        assertEquals(app.getString(R.string.sos_success_message), resultText());
        assertEquals(app.getString(R.string.sos_user_message_without_location, "Asha Rao", "9876543210"),
                backend.server.sosRequests.get(0).get("text"));
    }

    /**
     * Builds a fused fix at a varying latitude and fixed longitude; a lower accuracy value means a
     * tighter fix.
     */
    private static Location fix(double latitude, float accuracy) {
        Location fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(77.59);
        fix.setAccuracy(accuracy);
        return fix;
    }

    @Test
    public void eachSosSendsItsOwnBestFixAfterTenSecondsWithoutFurtherFixes() throws Exception {
        guardian();
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SosManager manager = SosManager.getInstance();
        // Play services' fused client (it can't run here) gives fixes through the SOS's listener.
        manager.locationProvider = (LocationProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LocationProvider.class}, (proxy, method, args) -> null);
        LocationUpdateHandler fixes = new LocationUpdateHandler(manager);

        manager.trigger();
        // Of the first SOS's fixes, accuracy 10 beats 25, so latitude 12.2 is the one sent.
        fixes.onLocationChanged(fix(12.1, 25));
        fixes.onLocationChanged(fix(12.2, 10));
        BackendRule.await(() -> backend.server.sosRequests.size() == 1);
        // A second SOS, past the seven seconds that drop a repeated trigger; one rough fix, then none.
        Field lastTrigger = SosManager.class.getDeclaredField("lastTriggerTime");
        lastTrigger.setAccessible(true);
        // Setting the last trigger time to 0 puts the next trigger well past the repeat window.
        lastTrigger.set(manager, 0L);
        manager.trigger();
        fixes.onLocationChanged(fix(12.3, 50));
        // Ten seconds without another fix makes the second SOS send its only fix, 12.3, although
        // it is rough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        BackendRule.await(() -> backend.server.sosRequests.size() == 2);

        String first = (String) backend.server.sosRequests.get(0).get("text");
        String second = (String) backend.server.sosRequests.get(1).get("text");
        assertTrue(first, first.contains(" 12.2,77.59 "));
        assertTrue(second, second.contains(" 12.3,77.59 "));
        // Still two after both waits, so neither SOS sent twice.
        assertEquals(2, backend.server.sosRequests.size());
    }
}
