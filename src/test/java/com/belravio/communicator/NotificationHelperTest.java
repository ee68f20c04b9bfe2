/*
 * Calls NotificationHelper's methods directly and reads each posted notification back from the
 * shadow NotificationManager by its id. The first test covers the SOS, location-off and OTA result
 * notifications. The second follows one download notification from an indeterminate bar to a
 * percentage, then to finished and cancelled, and ends with a failed download under another id.
 */
package com.belravio.communicator;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.belravio.Blink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notifications other parts post through NotificationHelper (SosManager, LocationProviderReceiver,
 * the OTA and content downloads).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void sosResultsLocationOffAndOtaResult() {
        NotificationHelper.getInstance().showSosResult(200);
        assertEquals("SOS sent", text(220, Notification.EXTRA_TITLE));
        // Every SOS result uses id 220, so each call replaces the one before it; statuses 210 and
        // 500 give different texts.
        NotificationHelper.getInstance().showSosResult(210);
        assertEquals("No guardians to send the SOS to", text(220, Notification.EXTRA_TEXT));
        NotificationHelper.getInstance().showSosResult(500);
        assertEquals("Unable to send the SOS", text(220, Notification.EXTRA_TEXT));
        NotificationHelper.getInstance().showLocationOffNotification();
        assertEquals("Location is off", text(221, Notification.EXTRA_TITLE));
        NotificationHelper.getInstance().showOtaResult(false);
        assertEquals("Band update failed", text(222, Notification.EXTRA_TITLE));
    }

    @Test
    public void downloadProgressThenFinishedOrFailed() {
        // A progress of 0 shows an indeterminate bar; 40 then shows a determinate bar at 40 with
        // the text "40 %".
        NotificationHelper.getInstance().showDownloading(1400, "fw.bin", 0);
        Notification starting = notification(1400);
        assertEquals("blink_download_channel", starting.getChannelId());
        assertTrue(starting.extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
        NotificationHelper.getInstance().showDownloading(1400, "fw.bin", 40);
        assertEquals(40, notification(1400).extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals("40 %", text(1400, Notification.EXTRA_TEXT));
        NotificationHelper.getInstance().showDownloadFinished(1400, "fw.bin");
        assertEquals("Downloaded fw.bin", text(1400, Notification.EXTRA_TEXT));
        NotificationHelper.cancelNotification(1400);
        assertNull(notification(1400));
        // A null file name gives the text "Unable to download ...".
        NotificationHelper.getInstance().showDownloadFailed(1401, null);
        assertEquals("Unable to download ...", text(1401, Notification.EXTRA_TEXT));
    }

    static Notification notification(int id) {
        return shadowOf((NotificationManager) Blink.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static String text(int id, String extra) {
        // If no notification has the id, notification returns null and this call throws, failing
        // the test.
        return notification(id).extras.getCharSequence(extra).toString();
    }
}
