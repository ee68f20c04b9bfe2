/*
 * When the find-my-phone sound finishes, restores the saved volume by releasing audio focus; the
 * player itself is stopped and released only by the next ring's stopPlayer.
 */
package com.belravio.communicator;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final FindMyPhoneAlarm owner;

//----------------------------------------------------------------------------------------------------------------------

	PlaybackCompletionListener(FindMyPhoneAlarm owner) {
		this.owner = owner;
	}

//----------------------------------------------------------------------------------------------------------------------

	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.releaseAudioFocus();
	}
}
