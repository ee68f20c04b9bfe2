/*
 * Builds and posts the app's status notifications: SOS results, location off, OTA results and
 * download progress. Each instance wraps the application context, creates the find-my-phone and
 * download channels on Android O and later, and keeps one NotificationCompat.Builder. Each show
 * method overwrites some of the builder's settings and then posts under a fixed or caller-given
 * id. Settings made by one call stay on the builder, so after a download call has switched the
 * channel and set ongoing, later calls on that instance keep those settings. getInstance returns a
 * fresh helper each time.
 */
package com.belravio.communicator;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.belravio.Blink;
import com.belravio.Logger;
import com.belravio.MainActivity;
import com.myntra.belravio.R;

public class NotificationHelper extends ContextWrapper {

	/**
	 * Shared by every show method; it starts on the find-my-phone channel with auto-cancel,
	 * vibration and the two pending intents.
	 */
	private final NotificationCompat.Builder builder;
	private NotificationManager notificationManager;

//-----------------------------------------------------------------------------------------------------------------------

	private NotificationHelper(Context base) {
		super(base);
		// Channels are created before any notification is built, because on Android O and later a
		// notification posted to a channel that does not exist is not shown.
		createFindMyPhoneChannel();
		createDownloadChannel();
		notificationManager = getNotificationManager();
		Intent intent = new Intent("com.myntra.belravio.ACTION_MAIN");
		Intent notificationIntent = new Intent(base, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Dismissing sends the broadcast; tapping the body opens the main activity.
		PendingIntent pendingSosIntent = PendingIntent.getBroadcast(base, 234, intent, 0);
		PendingIntent pendingOpenIntent = PendingIntent.getActivity(base, 235, notificationIntent, 0);

		builder = new NotificationCompat.Builder(base, getString(R.string.find_my_name_channel_id))
				.setSmallIcon(R.drawable.notification_icon)
				.setLargeIcon(BitmapFactory.decodeResource(base.getResources(), com.ixdevia.dsbluetooth.R.mipmap.ic_launcher))
				.setAutoCancel(true)
				.setContentIntent(pendingOpenIntent)
				.setDeleteIntent(pendingSosIntent)
				.setOngoing(false)
				.setVibrate(new long[]{100, 400, 100, 400});
	}

	public static void cancelNotification(int id) {
		// Static, so it cancels by id without creating a helper or its channels.
		getNotificationManager().cancel(id);
	}

//-----------------------------------------------------------------------------------------------------------------------

	public static NotificationHelper getInstance() {
		// Returns a new helper on every call, so builder state never carries over between
		// instances, and channel creation runs again each time.
		return new NotificationHelper(Blink.getInstance());
	}

//-----------------------------------------------------------------------------------------------------------------------

	private static NotificationManager getNotificationManager() {
		return (NotificationManager) Blink.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	}

//-----------------------------------------------------------------------------------------------------------------------

	public void showSosResult(int status) {
		// Status 200 shows the success text, 210 the no-guardians text, and any other value the
		// unable-to-send text; all of them post under id 220, so a newer result replaces the older
		// one.
		if (200 == status) {
			builder.setContentTitle(getString(R.string.sos_success_title));
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(getString(R.string.sos_success_message));
			builder.setStyle(style);
			builder.setContentText(getString(R.string.sos_success_message));
		} else if (210 == status) {
			builder.setContentTitle(getString(R.string.sos_failed_title));
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(getString(R.string.sos_no_guardians_message));
			builder.setStyle(style);
			builder.setContentText(getString(R.string.sos_no_guardians_message));
		} else {
			builder.setContentTitle(getString(R.string.sos_failed_title));
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(getString(R.string.sos_unable_to_send_message));
			builder.setStyle(style);
			builder.setContentText(getString(R.string.sos_unable_to_send_message));
		}
		postNotification(220);
	}

//-----------------------------------------------------------------------------------------------------------------------

	public void showLocationOffNotification() {
		Application app = Blink.getInstance();
		String message = app.getString(R.string.location_off_notification_message);
		builder.setContentTitle(app.getString(R.string.location_off_notification_title));
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(message);
		builder.setStyle(style);
		builder.setContentText(message);
		// The fixed id 221 keeps location-off notices to a single entry.
		postNotification(221);
	}

//-----------------------------------------------------------------------------------------------------------------------

	private void postNotification(int notificationId) {
		notificationManager.notify(notificationId, builder.build());
	}

//-----------------------------------------------------------------------------------------------------------------------

	public void showOtaResult(boolean updateStatus) {
		// In the foreground nothing is posted; only an error-level log line is written.
		if (Blink.getInstance().isForeground()) {
			Logger.logError("NotificationHelper", "Won't show notification for OTA, app in foreground");
		} else {
			if (updateStatus) {
				builder.setContentTitle(getString(R.string.ota_success_title));
				NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
				style.bigText(getString(R.string.ota_success_message));
				builder.setStyle(style);
				builder.setContentText(getString(R.string.ota_success_message));
			} else {
				builder.setContentTitle(getString(R.string.ota_failure_title));
				NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
				style.bigText(getString(R.string.ota_failure_message));
				builder.setStyle(style);
				builder.setContentText(getString(R.string.ota_failure_message));
			}
			postNotification(222);
		}
	}

	public void showDownloading(int notificationId, String filename, int percent) {
		Logger.logError("NotificationHelper", "showDownloading: " + notificationId);
		builder.setChannelId("blink_download_channel");
		// Both 0 and -1 show an indeterminate bar with generic text, while 1 to 100 show a
		// determinate bar and text such as "42 %"; the title uses "..." when filename is null.
		if (percent == -1 || percent == 0) {
			String text = "Download in progress";
			builder.setContentTitle(String.format("Downloading %s", filename == null ? "..." : filename));
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(text);
			builder.setStyle(style);
			builder.setContentText(text);
			builder.setProgress(100, percent, true);
			// Ongoing and alert-once keep the notification pinned and quiet while repeated updates
			// post under the same id.
			builder.setOngoing(true);
			builder.setOnlyAlertOnce(true);
			builder.setPriority(-1);
		} else {
			String text = percent + " %";
			builder.setContentTitle(String.format("Downloading %s", filename == null ? "..." : filename));
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(text);
			builder.setStyle(style);
			builder.setContentText(text);
			builder.setProgress(100, percent, false);
			builder.setOngoing(true);
			builder.setOnlyAlertOnce(true);
			builder.setPriority(-1);

		}
		// The caller's id lets progress, finished and failed posts for one download replace each
		// other.
		postNotification(notificationId);
	}

	/**
	 * Changes only the channel, title, style and text, so the progress bar, ongoing flag and
	 * priority set by showDownloading stay on this builder.
	 */
	public void showDownloadFinished(int notificationId, String filename) {
		Logger.logError("NotificationHelper", "showDownloadFinished: " + notificationId + " ; name: "+filename);
		String text = String.format("Downloaded %s", filename == null ? "..." : filename);
		builder.setChannelId("blink_download_channel");
		builder.setContentTitle("Download finished");
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(text);
		builder.setStyle(style);
		builder.setContentText(text);
		postNotification(notificationId);
	}

	public void createDownloadChannel() {
		// Channels exist only from Android O; earlier versions return without doing anything.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		String channelId = "blink_download_channel";
		String channelName = "Downloads";

		// Minimum importance with vibration off keeps download notices low-key.
		NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
		channel.enableLights(true);
		channel.enableVibration(false);
		channel.setLightColor(Color.GREEN);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		getNotificationManager().createNotificationChannel(channel);
	}

	public void showDownloadFailed(int notificationId, String name) {
		String text = String.format("Unable to download %s", name == null ? "..." : name);
		builder.setChannelId("blink_download_channel");
		builder.setContentTitle("Download failed");
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		style.bigText(text);
		builder.setStyle(style);
		builder.setContentText(text);
		postNotification(notificationId);
	}

	public void createFindMyPhoneChannel() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		// The id comes from the same string resource the builder starts with, so the builder's
		// default channel and this channel match.
		String channelId = getString(R.string.find_my_name_channel_id);
		String channelName = getString(R.string.find_my_name_channel_name);

		// Default importance with vibration on, unlike the download channel.
		NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
		channel.enableLights(true);
		channel.enableVibration(true);
		channel.setLightColor(Color.GREEN);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		getNotificationManager().createNotificationChannel(channel);
	}

}
