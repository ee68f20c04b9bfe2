/*
 * Checks the text NotificationMonitor makes from a posted WhatsApp notification, read back from
 * the monitor's log. sent posts a notification built from a title and text, runs the main looper,
 * and returns the last "Message: " line logged under the NotificationMonitor tag.
 */
package com.belravio.notification;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorTest {

    /** The text the monitor sends the bands for a WhatsApp notification. */
    private static String sent(NotificationMonitor monitor, String title, String text) {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(app).setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(text).build();
        // The package is com.whatsapp, with id 1 and this process's user handle.
        monitor.onNotificationPosted(new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0, 0,
                notification, Process.myUserHandle(), 0));
        // Runs main-looper work due within the next second, so the monitor's handling of the post
        // has taken place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotificationMonitor")) {
            // substring(9) drops the nine characters of "Message: ".
            if (item.msg.startsWith("Message: ")) messages.add(item.msg.substring(9));
        }
        // The last message is taken, since the lines from earlier posts in the same test are still
        // in the log.
        return messages.get(messages.size() - 1);
    }

    @Test
    public void messageIsTheSenderAndTheTextOrTheSenderAlone() {
        NotificationMonitor monitor = Robolectric.setupService(NotificationMonitor.class);
        // A title with text gives "title: text"; with null text the title alone is sent.
        assertEquals(Arrays.asList("Ravi: On my way", "Ravi"),
                Arrays.asList(sent(monitor, "Ravi", "On my way"), sent(monitor, "Ravi", null)));
    }
}
