/*
 * Drives GoogleFitTestActivity end to end through its three buttons. Connect shows the connected
 * status and leaves one subscription. Sync writes the counted steps into the local Steps table for
 * the device's address. Disconnect removes the device record and every subscription. setUp resets
 * shared state through startFresh before each test, and the test seeds a device, a sign-in and
 * step counts before the activity is created, so the screen finds them when it starts.
 */
package com.belravio.test;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.belravio.contacts2.DevicesDao.DeviceRecord;
import com.myntra.belravio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import static com.belravio.communicator.band.googleFit.GoogleFitTest.addGoogleFit;
import static com.belravio.communicator.band.googleFit.GoogleFitTest.column;
import static com.belravio.communicator.band.googleFit.GoogleFitTest.countSteps;
import static com.belravio.communicator.band.googleFit.GoogleFitTest.signIn;
import static com.belravio.communicator.band.googleFit.GoogleFitTest.startFresh;
import static com.belravio.communicator.band.googleFit.GoogleFitTest.subscriptions;
import static java.util.concurrent.TimeUnit.HOURS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleFitTestActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startFresh(app);
    }

    @Test
    public void screenConnectsSyncsAndDisablesFit() throws Exception {
        String address = "00:00:00:00:00:04";
        long now = System.currentTimeMillis();
        addGoogleFit(address, now - HOURS.toMillis(5));
        signIn(app);
        countSteps(app, now, 100, 250);
        GoogleFitTestActivity screen = Robolectric.setupActivity(GoogleFitTestActivity.class);
        TextView status = screen.findViewById(R.id.connectionStatus);

        screen.findViewById(R.id.connect).performClick();
        // Idling the main looper runs whatever the click posted before the status text and
        // subscriptions are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connection Status : connected ; " + address, status.getText().toString());
        assertEquals(1, subscriptions(app).size());

        screen.findViewById(R.id.sync).performClick();
        // The screen syncs on its own thread and logs the result.
        for (int i = 0; i < 200 && !ShadowLog.getLogsForTag("GoogleFitTestActivity").toString().contains("result: true"); i++) {
            // Up to 200 rounds of 25 ms, about five seconds, before the assertion below reports
            // the missing log line.
            Thread.sleep(25);
        }
        // The looper is idled only once the log shows the result, so the status update posted back
        // to the main thread is applied before the text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("GoogleFitTestActivity").toString().contains("result: true"));
        // After a sync the status line takes the address-and-authorisation form instead of the
        // connected form.
        assertEquals("Connection Status : address: " + address + " ; authorised: false", status.getText().toString());
        // 150 is 250 minus 100, the two counts seeded above, so this pins how the sync turns those
        // counts into the one stored row for the address.
        assertEquals(Collections.singletonList("150"), column("SELECT steps FROM Steps WHERE macAddress = ?", address));

        screen.findViewById(R.id.disconnect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both checks read state directly, the device table by address and the subscription list,
        // not the screen's text.
        assertNull(DeviceRecord.findByMac(address));
        assertTrue(subscriptions(app).isEmpty());
    }
}
