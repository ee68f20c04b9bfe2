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

/**
 * Builds and posts the app's notifications through one shared, mutable builder.
 */
public class NotificationHelper extends ContextWrapper {

	/**
	 * Each method sets only some fields, so values from an earlier call stay on the builder unless
	 * overwritten.
	 */
	private final NotificationCompat.Builder builder;
	private NotificationManager notificationManager;

//-----------------------------------------------------------------------------------------------------------------------

	private NotificationHelper(Context base) {
		super(base);
		createFindMyPhoneChannel();
		createDownloadChannel();
		notificationManager = getNotificationManager();
		Intent intent = new Intent("com.myntra.belravio.ACTION_MAIN");
		Intent notificationIntent = new Intent(base, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Tapping the action button sends the broadcast; tapping the body opens the main activity.
		PendingIntent pendingSosIntent = PendingIntent.getBroadcast(base, 234, intent, 0);
		PendingIntent pendingOpenIntent = PendingIntent.getActivity(base, 235, notificationIntent, 0);

		builder = new NotificationCompat.Builder(base, getString(R.string.find_my_name_channel_id))
				.d(R.drawable.notification_icon)
				.a(BitmapFactory.decodeResource(base.getResources(), com.ixdevia.dsbluetooth.R.mipmap.ic_launcher))
				.a(true)
				.a(pendingOpenIntent)
				.b(pendingSosIntent)
				.c(false)
				.a(new long[]{100, 400, 100, 400});
	}

	/**
	 * Static, so it needs no instance and does not create channels.
	 */
	public static void cancelNotification(int id) {
		getNotificationManager().cancel(id);
	}

//-----------------------------------------------------------------------------------------------------------------------

	public static NotificationHelper getInstance() {
		return new NotificationHelper(Blink.getInstance());
	}

//-----------------------------------------------------------------------------------------------------------------------

	private static NotificationManager getNotificationManager() {
		return (NotificationManager) Blink.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	}

//-----------------------------------------------------------------------------------------------------------------------

	public void showSosResult(int status) {
		// 200 means success and 210 means no guardians; any other status is a general failure.
		if (200 == status) {
			builder.c(getString(R.string.sos_success_title));
			NotificationCompat.c_2 style = new NotificationCompat.c_2();
			style.a(getString(R.string.sos_success_message));
			builder.a(style);
			builder.b((CharSequence) getString(R.string.sos_success_message));
		} else if (210 == status) {
			builder.c(getString(R.string.sos_failed_title));
			NotificationCompat.c_2 style = new NotificationCompat.c_2();
			style.a(getString(R.string.sos_no_guardians_message));
			builder.a(style);
			builder.b((CharSequence) getString(R.string.sos_no_guardians_message));
		} else {
			builder.c(getString(R.string.sos_failed_title));
			NotificationCompat.c_2 style = new NotificationCompat.c_2();
			style.a(getString(R.string.sos_unable_to_send_message));
			builder.a(style);
			builder.b((CharSequence) getString(R.string.sos_unable_to_send_message));
		}
		// All SOS results share id 220, so a newer result replaces the older one.
		postNotification(220);
	}

//-----------------------------------------------------------------------------------------------------------------------

	public void showLocationOffNotification() {
		Application app = Blink.getInstance();
		String message = app.getString(R.string.location_off_notification_message);
		builder.c(app.getString(R.string.location_off_notification_title));
		NotificationCompat.c_2 style = new NotificationCompat.c_2();
		style.a(message);
		builder.a(style);
		builder.b((CharSequence) message);
		postNotification(221);
	}

//-----------------------------------------------------------------------------------------------------------------------

	private void postNotification(int notificationId) {
		notificationManager.notify(notificationId, builder.a());
	}

//-----------------------------------------------------------------------------------------------------------------------

	public void showOtaResult(boolean updateStatus) {
		if (Blink.getInstance().isForeground()) {
			Logger.logError("NotificationHelper", "Won't show notification for OTA, app in foreground");
		} else {
			if (updateStatus) {
				builder.c(getString(R.string.ota_success_title));
				NotificationCompat.c_2 style = new NotificationCompat.c_2();
				style.a(getString(R.string.ota_success_message));
				builder.a(style);
				builder.b((CharSequence) getString(R.string.ota_success_message));
			} else {
				builder.c(getString(R.string.ota_failure_title));
				NotificationCompat.c_2 style = new NotificationCompat.c_2();
				style.a(getString(R.string.ota_failure_message));
				builder.a(style);
				builder.b((CharSequence) getString(R.string.ota_failure_message));
			}
			final int notificationId = 222;
			postNotification(notificationId);
		}
	}

	public void showDownloading(int notificationId, String filename, int percent) {
		Logger.logError("NotificationHelper", "showDownloading: " + notificationId);
		builder.b("blink_download_channel");
		// -1 and 0 show an indeterminate bar; other values are taken as a percentage of 100.
		if (percent == -1 || percent == 0) {
			String text = "Download in progress";
			builder.c(String.format("Downloading %s", filename == null ? "..." : filename));
			NotificationCompat.c_2 style = new NotificationCompat.c_2();
			style.a(text);
			builder.a(style);
			builder.b((CharSequence) text);
			builder.a(100, percent, true);
			builder.c(true);
			builder.d(true);
			builder.c(-1);
		} else {
			String text = percent + " %";
			builder.c(String.format("Downloading %s", filename == null ? "..." : filename));
			NotificationCompat.c_2 style = new NotificationCompat.c_2();
			style.a(text);
			builder.a(style);
			builder.b((CharSequence) text);
			builder.a(100, percent, false);
			builder.c(true);
			builder.d(true);
			builder.c(-1);

		}
		// Progress uses the caller's id, so later calls for the same id update one notification.
		postNotification(notificationId);
	}

	public void showDownloadFinished(int notificationId, String filename) {
		Logger.logError("NotificationHelper", "showDownloadFinished: " + notificationId + " ; name: "+filename);
		String text = String.format("Downloaded %s", filename == null ? "..." : filename);
		builder.b("blink_download_channel");
		builder.c("Download finished");
		NotificationCompat.c_2 style = new NotificationCompat.c_2();
		style.a(text);
		builder.a(style);
		builder.b((CharSequence) text);
		postNotification(notificationId);
	}

	public void createDownloadChannel() {
		// Channels exist only from API 26; earlier versions skip this.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		String channelId = "blink_download_channel";
		String channelName = "Downloads";

		// Minimum importance keeps progress updates quiet.
		NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN);
		channel.enableLights(true);
		channel.enableVibration(false);
		channel.setLightColor(Color.GREEN);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		getNotificationManager().createNotificationChannel(channel);
	}

	public void showDownloadFailed(int notificationId, String name) {
		String text = String.format("Unable to download %s", name == null ? "..." : name);
		builder.b("blink_download_channel");
		builder.c("Download failed");
		NotificationCompat.c_2 style = new NotificationCompat.c_2();
		style.a(text);
		builder.a(style);
		builder.b((CharSequence) text);
		postNotification(notificationId);
	}

	public void createFindMyPhoneChannel() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		String channelId = getString(R.string.find_my_name_channel_id);
		String channelName = getString(R.string.find_my_name_channel_name);

		// Default importance with vibration makes the alarm noticeable.
		NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
		channel.enableLights(true);
		channel.enableVibration(true);
		channel.setLightColor(Color.GREEN);
		channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
		getNotificationManager().createNotificationChannel(channel);
	}

}
