package lorsatix.notofication.manager.citadel.util;

import android.media.MediaPlayer;

import lorsatix.notofication.manager.citadel.App;
import lorsatix.notofication.manager.citadel.data.SongLibrary;
import lorsatix.notofication.manager.citadel.model.MusicTrack;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One player for the whole app over SongLibrary's tracks. State -1 is nothing loaded or
 * stopped, 1 playing, 2 paused. The listener hears onTrackChanged before the state turns to 1,
 * and onPause whenever playback pauses or stops.
 */
public class MusicPlayer {

    public interface PlayerListener {
        void onTrackChanged(int position);

        void onPause();
    }

    private static MusicPlayer instance;

    private final App app;
    private final MediaPlayer player;
    private final ArrayList<MusicTrack> tracks;
    private PlayerListener listener;
    private int position;
    private int state = -1;

    public static synchronized MusicPlayer getInstance() {
        if (instance == null || instance.app != App.getInstance()) {
            instance = new MusicPlayer(App.getInstance());
        }
        return instance;
    }

    private MusicPlayer(App app) {
        this.app = app;
        this.tracks = SongLibrary.getInstance().getSongs();
        this.player = new MediaPlayer();
        // At the end of a track the next one plays.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playNext();
            }
        });
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public ArrayList<MusicTrack> getTracks() {
        return tracks;
    }

    public int getPosition() {
        return position;
    }

    public int getState() {
        return state;
    }

    /**
     * Prepares the track at this position for play(). A file that cannot be opened is logged.
     */
    public void loadTrack(int position) {
        if (tracks.isEmpty()) {
            return;
        }
        this.position = position;
        try {
            player.reset();
            player.setDataSource(app, tracks.get(position).getUri());
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void play() {
        if (tracks.isEmpty()) {
            return;
        }
        player.start();
        if (listener != null) {
            listener.onTrackChanged(position);
        }
        state = 1;
    }

    public void pause() {
        player.pause();
        state = 2;
        if (listener != null) {
            listener.onPause();
        }
    }

    public void resume() {
        player.start();
        if (listener != null) {
            listener.onTrackChanged(position);
        }
        state = 1;
    }

    /**
     * Resets the player; play() then needs a loadTrack first.
     */
    public void stop() {
        player.reset();
        state = -1;
        if (listener != null) {
            listener.onPause();
        }
    }

    public void playNext() {
        if (tracks.isEmpty()) {
            return;
        }
        loadTrack((position + 1) % tracks.size());
        play();
    }

    public void playPrevious() {
        if (tracks.isEmpty()) {
            return;
        }
        loadTrack((position - 1 + tracks.size()) % tracks.size());
        play();
    }
}
