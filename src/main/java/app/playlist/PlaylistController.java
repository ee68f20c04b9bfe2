/*
 * Wraps a PlaylistStorage, dropping null or empty input before it is added and passing reads,
 * counts and removals straight through.
 */
package app.playlist;

import android.text.TextUtils;

import java.util.List;

class PlaylistController {
	private PlaylistStorage storage;

	PlaylistController(PlaylistStorage storage) {
		this.storage = storage;
	}

	void addTrackId(String trackId) {
		// TextUtils.isEmpty is true for both null and "", so neither reaches storage.
		if( TextUtils.isEmpty(trackId) ) return;
		this.storage.addTrackId(trackId);
	}
	List<QueueItem> getTracks(int amount) {
		return this.storage.getTracks(amount);
	}
	void addTracks(List<QueueItem> trackIds) {
		if (trackIds == null || trackIds.isEmpty() ) return;
		this.storage.addTracks(trackIds);
	}
	int size() {
		return this.storage.size();
	}
	void removeTrack(int trackId) {
		this.storage.removeTrack(trackId);
	}
}
