/*
 * Application subclass that sets up app-wide services at process start and tracks whether the app
 * is in the foreground. onCreate stores the singleton and initializes preferences, then prepares
 * the raw database before migrating old device records. It then starts crash reporting, the
 * communication manager, log export, the location-provider receiver, Facebook and Firebase. It
 * also observes the process lifecycle: ON_START and ON_STOP flip the flag read by isForeground,
 * and each ON_RESUME resets the communication API when one exists.
 */
package com.belravio;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.support.multidex.MultiDex;

import app.playlist.LogExporter;

import com.belravio.task.AnalyticsLogger;
import com.belravio.communicator.CommunicationApi;
import com.belravio.communicator.CommunicationManager;
import com.belravio.communicator.NotificationHelper;
import com.belravio.contacts2.MigrationHelper;
import com.belravio.database.migration.RawDatabaseHelper;
import com.belravio.setup.AppSetup;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.myntra.belravio.R;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

public class Blink extends MainApplication implements LifecycleObserver {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static Blink instance;

    /**
     * Created on the first getAnalytics call and reused afterwards.
     */
    private AppEventsLogger analytics;

    private boolean foreground = false;
    private NotificationHelper notificationHelper;

    /**
     * Registered below for location provider changes.
     */
    private BroadcastReceiver locationReceiver = new LocationProviderReceiver(this);

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void appBackground() {
        this.foreground = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void appForeground() {
        this.foreground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appResume() {
        // reset runs only when getApi returns an API, so a resume before any API exists does
        // nothing.
        CommunicationApi communicationApi = CommunicationManager.peekInstance()
                .getApi();
        if (communicationApi != null) {
            communicationApi.reset();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here so secondary dex files are loaded before onCreate uses
        // classes in them.
        MultiDex.install(this);
    }

    public AppEventsLogger getAnalytics() {
        if (analytics == null) {
            analytics = AppEventsLogger.newLogger(this);
        }
        return analytics;
    }

    public NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    public boolean isForeground() {
        return foreground;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so code run later in onCreate can reach the application through
        // getInstance.
        instance = this;
        // Must come before the Firebase success callback, which writes the token through
        // AppPreferences.getInstance().
        AppPreferences.initialize(this);
        // raw.db holds the devices table that the migration writes to.
        RawDatabaseHelper.ensureCreated();
        MigrationHelper.migrateOldDevice();
        AppSetup.initialize();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        Fabric.with(this, new Crashlytics());
        CommunicationManager.getInstance(this);
        // Logs are kept for two days: TimeUnit gives 2 × 86400 = 172800 seconds.
        LogExporter.init(this, (int) TimeUnit.DAYS.toSeconds(2));
        LogExporter.setLogLevel(8);
        LogExporter.addHandler(new AnalyticsLogger(this));

        notificationHelper = NotificationHelper.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // PROVIDERS_CHANGED_ACTION lets locationReceiver see location providers being switched on
        // or off.
        registerReceiver(locationReceiver, filter);
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        FacebookSdk.setApplicationId(this.getString(R.string.facebook_app_id));
        AppEventsLogger.activateApp(this);
        AppEventsLogger.newLogger(this);

        FirebaseApp.initializeApp(this);
        // The token arrives asynchronously; on success it is logged and stored under the key
        // firebaseToken.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
            String deviceToken = instanceIdResult.getToken();
            Logger.logInfo("BlinkApp", "Device token: " + deviceToken);
            AppPreferences.getInstance().put("firebaseToken", deviceToken);
        });

        // Every install subscribes to the topic named all.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
    }



    public static Blink getInstance() {
        return instance;
    }
}
