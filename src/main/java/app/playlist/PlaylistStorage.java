package app.playlist;

import java.util.List;

/**
 * Backing store for queued tracks, used through PlaylistController.
 */
interface PlaylistStorage {
	void addTrackId(String trackId);
	/**
	 * At most amount items, the oldest first.
	 */
	List<QueueItem> getTracks(int amount);
	void addTracks(List<QueueItem> trackIds);
	public int size();
	void removeTrack(int trackId);
}
