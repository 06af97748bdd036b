package lorsatix.notofication.manager.citadel.model;

import android.net.Uri;

/**
 * A track from the device's music: title, artist, duration in ms, and the content uri the player
 * opens.
 */
public class MusicTrack {
    private Uri uri;
    private String title;
    private String artist;
    private long duration;

    public MusicTrack(Uri uri, String title, String artist, long duration) {
        this.uri = uri;
        this.title = title;
        this.artist = artist;
        this.duration = duration;
    }

    public Uri getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }
}
