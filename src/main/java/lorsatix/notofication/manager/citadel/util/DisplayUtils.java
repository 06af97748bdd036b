package lorsatix.notofication.manager.citadel.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Display facts the overlay needs.
 */
public class DisplayUtils {

    /**
     * True when the usable area is smaller than the real display (a bar takes the rest), or
     * else when the system says it shows a navigation bar.
     */
    public static boolean hasNavigationBar(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        if (real.x != usable.x || real.y != usable.y) {
            return true;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
