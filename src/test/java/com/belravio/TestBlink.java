package com.belravio;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.belravio.communicator.CommunicationManager;
import com.belravio.database.migration.RawDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * Robolectric's application for the tests (it takes "Test" + the manifest's application): the app
 * as it is, started as a fresh process would be. Robolectric keeps static fields from test to test,
 * so the process-wide CommunicationManager, raw.db's helper and the file provider's folders (an
 * earlier test's) are dropped first; and the app's
 * bound service is created and handed to the connection as the system does (Robolectric itself
 * connects a null binder).
 */
public class TestBlink extends Blink {
    @Override
    public void onCreate() {
        // Cleared before super.onCreate, so the app builds its own instances and doesn't reuse the
        // earlier test's.
        ReflectionHelpers.setStaticField(CommunicationManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RawDatabaseHelper.class, "instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        super.onCreate();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection connection, int flags) {
        // Other apps' services (a library's implicit intent) are left to Robolectric.
        if (service.getComponent() == null || !getPackageName().equals(service.getComponent().getPackageName())) {
            return super.bindService(service, connection, flags);
        }
        // Posted, so the connection is told on the main looper after bindService returns, as on a
        // device.
        new Handler(Looper.getMainLooper()).post(() -> {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) ReflectionHelpers.loadClass(getClassLoader(), service.getComponent().getClassName());
            Service created = Robolectric.buildService(type, service).get();
            // buildService(...).get() leaves onCreate uncalled, so it runs here before onBind.
            created.onCreate();
            connection.onServiceConnected(service.getComponent(), created.onBind(service));
        });
        // Binding the app's own service always succeeds.
        return true;
    }
}
