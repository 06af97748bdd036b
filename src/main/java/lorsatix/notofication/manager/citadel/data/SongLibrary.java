package lorsatix.notofication.manager.citadel.data;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.MediaStore;

import lorsatix.notofication.manager.citadel.App;
import lorsatix.notofication.manager.citadel.model.MusicTrack;

import java.util.ArrayList;

/**
 * The device's music, read from the media store once per application; the player and the
 * playlist share the one list.
 */
public class SongLibrary {
    private static SongLibrary instance;

    private final App app;
    private ArrayList<MusicTrack> songs;

    public static synchronized SongLibrary getInstance() {
        if (instance == null || instance.app != App.getInstance()) {
            instance = new SongLibrary(App.getInstance());
        }
        return instance;
    }

    private SongLibrary(App app) {
        this.app = app;
    }

    /**
     * Music files only, in the media store's title order. Without a cursor or the storage
     * permission the list is empty.
     */
    public ArrayList<MusicTrack> getSongs() {
        if (songs == null) {
            songs = new ArrayList<>();
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
            Cursor cursor;
            try {
                cursor = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                        MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            } catch (SecurityException e) {
                cursor = null;
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    songs.add(new MusicTrack(
                            ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)),
                            cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
                }
                cursor.close();
            }
        }
        return songs;
    }
}
