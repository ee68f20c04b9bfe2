package app.playlist;

import com.google.gson.annotations.Expose;

/**
 * A queued track. Gson writes only its url.
 */
public class QueueItem {
    @Expose
    private String url;

    /**
     * Because position is excluded from both serialize and deserialize (transient when Gson reads
     * every field), a stored item reads back with position 0 until setPosition is called.
     */
    @Expose(serialize = false, deserialize = false)
    private transient int position;

    public QueueItem(String url) {
        this.url = url;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }
}
