package lorsatix.notofication.manager.citadel.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time text for the music player and the notification centre, and the player's progress
 * arithmetic.
 */
public class TimeUtils {

    /**
     * Minutes and two-digit seconds, e.g. 65000 gives "1:05" and 754000 "12:34".
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * [0] the day and date, [1] HH:mm such as "09:05". The "_" in the pattern splits the output
     * into exactly these two parts. Locale.US keeps day and month names in English.
     */
    public static String[] dayAndTime(long millis) {
        return new SimpleDateFormat("EEEE, MMMM d_HH:mm", Locale.US).format(millis).split("_");
    }

    /**
     * Same form as formatDuration.
     */
    public static String formatTime(long millis) {
        return formatDuration(millis);
    }

    /**
     * current as a whole percentage of total; 0 when total is 0.
     */
    public static int getPercent(long current, long total) {
        if (total == 0) {
            return 0;
        }
        return (int) (current * 100 / total);
    }

    /**
     * The position in ms that percent of duration reaches.
     */
    public static int percentToMillis(int percent, int duration) {
        return (int) ((long) percent * duration / 100);
    }
}
