package lorsatix.notofication.manager.citadel;

import android.app.Application;

/**
 * The application. Services and views that have no activity at hand reach it through
 * getInstance(), which is null until onCreate has run.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
