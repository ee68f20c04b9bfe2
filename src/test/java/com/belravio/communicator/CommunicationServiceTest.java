package com.belravio.communicator;

import android.os.Looper;

import com.belravio.communicator.emptyband.EmptyBandCommunicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunicationServiceTest {
    @Test
    public void appBindsTheService() {
        CommunicationManager manager = CommunicationManager.peekInstance();
        assertTrue(manager.getDevice("aa:bb:cc:dd:ee:ff") instanceof EmptyBandCommunicator);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.getApi() instanceof CommunicationServiceImpl);
    }
}
