/*
 * Runs one SOS alert from trigger to request. trigger drops calls that come within seven seconds
 * of the previous one, and startSos refuses when no guardian is stored. Otherwise it waits up to
 * ten seconds for a location fix, and both LocationUpdateHandler and a main-thread timer can end
 * that wait through resolveLocation. resolveLocation falls back to a last known location when
 * given null, and sendAlert builds the user's message and sends it, with SosResponseHandler
 * reporting the result. lastLocation, lastSosTime and locationProvider are read and written by
 * LocationUpdateHandler.
 */
package com.belravio.sos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.belravio.Blink;
import com.belravio.Logger;
import com.belravio.communicator.NotificationHelper;
import com.belravio.contacts2.UserDao;
import com.belravio.storage.UserProfile;
import com.belravio.http.HttpClient;
import com.belravio.location.GoogleLocationProvider;
import com.belravio.location.LocationProvider;
import com.belravio.location.LocationSettings;
import com.google.android.gms.location.LocationServices;
import com.myntra.belravio.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class SosManager {

    private static SosManager instance;
    /**
     * Most accurate fix seen during the current SOS; cleared at each start and filled by
     * LocationUpdateHandler.
     */
    Location lastLocation;
    NotificationHelper notificationHelper;
    LocationProvider locationProvider;
    /**
     * Start time of the current SOS in milliseconds, read by LocationUpdateHandler for its
     * ten-second limit.
     */
    long lastSosTime;

    private long lastTriggerTime = 0;

    /**
     * Ten seconds after the SOS starts the best fix so far is sent, also when no further fix
     * arrives; a location resolved earlier cancels it.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable locationTimeout = () -> {
        locationProvider.stopListening();
        resolveLocation(lastLocation);
    };

    private SosManager() {
        lastLocation = null;
        notificationHelper = NotificationHelper.getInstance();
        locationProvider = GoogleLocationProvider.create(Blink.getInstance(), new LocationUpdateHandler(this));
    }

    private void startSos() {

        if (!GuardianDatabase.getProvider().hasGuardians()) {
            // With no guardian stored, nothing is requested and the result notification gets code
            // 210.
            notificationHelper.showSosResult(210);
            return;
        }

        // SOS time
        lastSosTime = Calendar.getInstance().getTimeInMillis();
        lastLocation = null;


        // If location services is not enable fetch last known location
        if (LocationSettings.isLocationEnabled()) {
            // The timer is armed before the request so the wait ends even when no fix arrives;
            // resolveLocation removes it when the handler finishes first.
            timeoutHandler.postDelayed(locationTimeout, TimeUnit.SECONDS.toMillis(10));
            locationProvider.requestLocation(1);
        } else {
            Logger.logWarning("SosManager", "Gps is not enabled, So taking next gps action");
            resolveLocation(null);
        }
    }

    final void resolveLocation(Location location) {
        // Whichever path resolves first cancels the pending timeout.
        timeoutHandler.removeCallbacks(locationTimeout);
        Location resolved = null;
        if (location == null) {

            // Either fine or coarse permission is enough; without both, the alert goes out without
            // a location instead of reading a last known one.
            boolean permissionEnabled = ContextCompat.checkSelfPermission(Blink.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(Blink.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (!permissionEnabled) {
                Logger.logDebug("SosManager", "Location permission is not enabled");
                sendAlert(null);
                return;
            }

            Logger.logDebug("SosManager", "Fetching last known location");

            Logger.logDebug("SosManager", "Google connected: " + locationProvider.getClient());
            // The fused client's last location is tried first and the provider's own last location
            // second; if both are null, sendAlert still runs with null.
            resolved = LocationServices.FusedLocationApi.getLastLocation(locationProvider.getClient());

            if (resolved == null) {
                // Just in case if all above methods failed
                resolved = locationProvider.getLastLocation();
            }
        } else {
            resolved = location;
        }

        sendAlert(resolved);
    }

    private void sendAlert(Location location) {

        UserDao provider = UserDao.getProvider();
        UserProfile profile = provider.getUser();
        // The last name is appended after a space only when present, so a null last name leaves
        // just the first name.
        String fullName = profile.firstName;
        if (profile.lastName != null) {
            fullName += (" " + profile.lastName);
        }

        String mobileNumber = profile.mobileNumber;
        String uri = location != null ? location.getLatitude() + "," + location.getLongitude() : null;
        String textMessage;

        String time = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy").format(Calendar.getInstance().getTime());
        // Any gender other than male or female, including null, gives His/her.
        String pronoun = "male".equals(profile.gender) ? "His" :
                "female".equals(profile.gender) ? "Her" : "His/her";
        if (location == null) {
            textMessage = Blink.getInstance().getString(R.string.sos_user_message_without_location, fullName, mobileNumber);
        } else {
            textMessage = Blink.getInstance().getString(R.string.sos_user_message_with_location, fullName, mobileNumber, pronoun, uri, time);
        }

        HttpClient.getInstance().sendQuery(textMessage, new SosResponseHandler(this));

    }

    public static SosManager getInstance() {

        if (instance == null) {
            instance = new SosManager();
        }

        return instance;
    }

    public void trigger() {

        long current = Calendar.getInstance().getTimeInMillis();
        // lastTriggerTime is updated even for dropped calls, so triggers at 0, 5 and 11 seconds
        // start only one SOS, since each gap is under seven seconds.
        if (current - lastTriggerTime > TimeUnit.SECONDS.toMillis(7)) {
            Logger.logDebug("SosManager", "SOS will be triggered");
            startSos();
        } else {
            Logger.logDebug("SosManager", "Eliminating unnecessary SOS callbacks");
        }
        lastTriggerTime = current;
    }
}
