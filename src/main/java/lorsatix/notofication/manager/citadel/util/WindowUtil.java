package lorsatix.notofication.manager.citadel.util;

import android.content.Context;
import android.content.Intent;

/**
 * Window helpers for the overlay.
 */
public class WindowUtil {

    /**
     * Closes the notification shade and other system dialogs so they do not cover what the
     * overlay shows next.
     */
    public static void prepare(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
