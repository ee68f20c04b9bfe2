package com.belravio;

import a.b.e.a_2;

import android.arch.lifecycle.e;
import android.arch.lifecycle.g;
import android.arch.lifecycle.q;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;

import app.playlist.LogExporter;

import com.belravio.task.AnalyticsLogger;
import com.belravio.communicator.CommunicationApi;
import com.belravio.communicator.CommunicationManager;
import com.belravio.communicator.NotificationHelper;
import com.belravio.contacts2.MigrationHelper;
import com.belravio.setup.AppSetup;
import com.crashlytics.android.Crashlytics;
import com.facebook.a.p;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.myntra.belravio.R;

import io.fabric.sdk.android.f;

import java.util.concurrent.TimeUnit;

public class Blink extends MainApplication implements g {

    private static Blink instance;

    private p analytics;

    private boolean foreground = false;
    private NotificationHelper communicator;

    /**
     * Despite the field name, this receiver is registered below for location provider changes, not
     * Bluetooth ones.
     */
    private BroadcastReceiver bluetoothReceiver = new ConnectionReceiver(this);

    @q(e.a_2.ON_PAUSE)
    public void appPause() {
    }

    /**
     * foreground follows the START and STOP lifecycle events, not PAUSE and RESUME.
     */
    @q(e.a_2.ON_STOP)
    public void appBackground() {
        this.foreground = false;
    }

    @q(e.a_2.ON_START)
    public void appForeground() {
        this.foreground = true;
    }

    @q(e.a_2.ON_RESUME)
    public void appResume() {
        // Throws if peekInstance returns null, so this relies on onCreate having already created
        // the manager.
        CommunicationApi communicationApi = CommunicationManager.peekInstance()
                .getApi();
        if (communicationApi != null) {
            communicationApi.reset();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.a(this);
    }

    public p getAnalytics() {
        // Created lazily on first use and not synchronized.
        if (analytics == null) {
            analytics = p.b(this);
        }
        return analytics;
    }

    public NotificationHelper getCommunicator() {
        return communicator;
    }

    public boolean isForeground() {
        return foreground;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that getInstance works for the initializers that follow.
        instance = this;
        AppPreferences.initialize(this);
        // Runs after preferences are initialized, so the migration can use them.
        MigrationHelper.migrateOldDevice();
        AppSetup.initialize();
        android.arch.lifecycle.u.e().getLifecycle().a(this);
        f.a(this, new Crashlytics());
        CommunicationManager.getInstance(this);
        // The first argument is two days expressed in seconds, 172800.
        LogExporter.init(this, (int) TimeUnit.DAYS.toSeconds(2));
        LogExporter.setLogLevel(8);
        LogExporter.addHandler(new AnalyticsLogger(this));

        communicator = NotificationHelper.getInstance();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(bluetoothReceiver, filter);
        com.facebook.p.c(this.getApplicationContext());
        com.facebook.p.a(this.getString(R.string.facebook_app_id));
        p.a(this);
        p.b(this);

        FirebaseApp.a(this);
        // The token is stored asynchronously. Until this callback fires, the preference may be
        // absent or stale.
        FirebaseInstanceId.b().c().a((com.google.android.gms.tasks.e<com.google.firebase.iid.a_2>) instanceIdResult -> {
            String deviceToken = instanceIdResult.a();
            Logger.logInfo("BlinkApp", "Device token: " + deviceToken);
            AppPreferences.getInstance().put("firebaseToken", deviceToken);
        });

        com.google.firebase.messaging.a_2.a().a("all");
    }



    public static Blink getInstance() {
        return instance;
    }
}
