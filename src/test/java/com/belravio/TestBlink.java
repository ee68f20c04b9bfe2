package com.belravio;

/**
 * Robolectric's application for the tests (it takes "Test" + the manifest's application): the
 * app as it is, with bindService reaching the real service as on a device (Robolectric's
 * robolectric.bindRealServices), so CommunicationManager gets the service's api.
 */
public class TestBlink extends Blink {
    @Override
    public void onCreate() {
        System.setProperty("robolectric.bindRealServices", "true");
        super.onCreate();
    }
}
