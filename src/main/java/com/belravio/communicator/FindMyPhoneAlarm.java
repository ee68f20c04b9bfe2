/*
 * Singleton that rings the phone on a find-my-phone request. It posts a notification, raises the
 * music stream to its maximum and plays a bundled sound, then puts the volume back once playback
 * completes or the next ring starts. Requests arriving within five seconds of the previous one are
 * dropped. savedVolume holds the volume to restore, with -1 meaning nothing is pending, and
 * acquireAudioFocus, releaseAudioFocus and the completion listener all share it.
 */
package com.belravio.communicator;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.NotificationCompat;

import com.belravio.Blink;
import com.belravio.Logger;
import com.myntra.belravio.R;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class FindMyPhoneAlarm {
	private static FindMyPhoneAlarm instance;
	/**
	 * Time in milliseconds of the last request, including suppressed ones; 0 lets the first
	 * request through.
	 */
	private long lastRingTime = 0l;
	private MediaPlayer player;
	private int savedVolume = -1;

//----------------------------------------------------------------------------------------------------------------------
	private FindMyPhoneAlarm() {
	}
//----------------------------------------------------------------------------------------------------------------------
	public static FindMyPhoneAlarm getInstance() {
		if (instance == null)
			instance = new FindMyPhoneAlarm();
		return instance;
	}
//----------------------------------------------------------------------------------------------------------------------
	final void releaseAudioFocus() {
		// Restores only when a volume was saved, and only if abandoning focus is granted;
		// otherwise savedVolume is kept, so a later call tries again.
		if (savedVolume != -1) {
			AudioManager audioManager = (AudioManager) Blink.getInstance().getSystemService(Context.AUDIO_SERVICE);
			int focus = audioManager.abandonAudioFocus(null);
			Logger.logDebug("FindMyPhone", "abandonAudioFocus: " + focus);
			if (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
				savedVolume = -1;
			}

		}
	}
//----------------------------------------------------------------------------------------------------------------------
	private void acquireAudioFocus() {
		AudioManager audioManager = (AudioManager) Blink.getInstance().getSystemService(Context.AUDIO_SERVICE);
		int focus = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		Logger.logDebug("FindMyPhone", "gainAudioFocus: " + focus);
		// Without granted focus, nothing is raised or played.
		if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == focus) {
			// Saved before raising to the maximum so releaseAudioFocus can put it back.
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			Logger.logDebug("FindMyPhone", "isVolumeFixed: " + audioManager.isVolumeFixed());
			Logger.logDebug("FindMyPhone", "Volume: " + savedVolume);
			Logger.logDebug("FindMyPhone", "Max Volume: " + audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
			startPlayer();
		}
	}
//----------------------------------------------------------------------------------------------------------------------

	private void startPlayer() {
		try {
			player = MediaPlayer.create(Blink.getInstance(), R.raw.findmyphone);
			player.setOnCompletionListener(new PlaybackCompletionListener(this));
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
//----------------------------------------------------------------------------------------------------------------------

	private void stopPlayer() {
		// Restores the volume before releasing the player; stop and release each sit in their own
		// try, so a failure in stop still lets release run.
		releaseAudioFocus();
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				Logger.logWarning("FindMyPhone",e.toString());
			}
			try {
				player.release();
			} catch (Exception e) {
				Logger.logWarning("FindMyPhone",e.toString());
			}
			player = null;
		}
	}
//----------------------------------------------------------------------------------------------------------------------

	public void notifyFindMyPhone() {
		Blink app = Blink.getInstance();
		long now = Calendar.getInstance().getTimeInMillis();
		// Each call inside the window also moves lastRingTime, so a steady stream keeps being
		// suppressed: requests at 0 s, 3 s and 7 s ring only at 0 s, because 3 s is within 5 s of
		// 0 s and 7 s is within 5 s of 3 s.
		if (now - lastRingTime <= TimeUnit.SECONDS.toMillis(5)) {
			lastRingTime = now;
			Logger.logDebug("FindMyPhone", "Eliminating unnecessary findMyPhone callbacks");
			return;
		}
		lastRingTime = now;
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String message = app.getString(R.string.find_my_phone);
		Bitmap largeIcon = BitmapFactory.decodeResource(app.getResources(), com.ixdevia.dsbluetooth.R.mipmap.ic_launcher);
		String id = Blink.getInstance().getString(R.string.find_my_name_channel_id);
		// A fixed id means a new ring replaces the earlier notification instead of stacking.
		nm.notify(568, new NotificationCompat.Builder(Blink.getInstance(), id)
				.setSmallIcon(R.drawable.notification_icon)
				.setLargeIcon(largeIcon)
				.setContentTitle(message)
				.setAutoCancel(true)
				.setOngoing(false)
				.setVibrate(new long[]{100l, 400l, 100l, 400l})
				.build());
		// Stopping first releases any player and restores a still-saved volume before a new one is
		// captured.
		stopPlayer();
		acquireAudioFocus();
	}
//--------------------------------------------------------------------------
}
