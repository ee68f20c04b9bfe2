package com.belravio;

import com.belravio.communicator.CommunicationManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's application for the tests (it takes "Test" + the manifest's application): the app
 * as it is, started as a fresh process would be. Robolectric keeps static fields from test to test,
 * so the process-wide CommunicationManager is dropped first; and bindService reaches the real
 * service as on a device (Robolectric's robolectric.bindRealServices).
 */
public class TestBlink extends Blink {
    @Override
    public void onCreate() {
        System.setProperty("robolectric.bindRealServices", "true");
        ReflectionHelpers.setStaticField(CommunicationManager.class, "instance", null);
        super.onCreate();
    }
}
