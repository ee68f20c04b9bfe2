package app.playlist;

import java.util.List;

/**
 * Backing store for queued tracks, used through PlaylistController.
 */
interface PlaylistStorage {
	void addTrackId(String trackId);
	/**
	 * The parameter is named offset, while the controller passes it as an amount.
	 */
	List<QueueItem> getTracks(int offset);
	void addTracks(List<QueueItem> trackIds);
	public int size();
	void removeTrack(int trackId);
}
