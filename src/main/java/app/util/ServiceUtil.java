package app.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Service helpers.
 */
public class ServiceUtil {

    /**
     * Whether a service of this class is running, by class name among the running services.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
