package lorsatix.notofication.manager.citadel.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's settings in one SharedPreferences file, shared by one instance per application.
 * The selected apps are stored as one comma-joined preference and also kept as a live list,
 * loaded once: getSelectedApps, getApps and getPackages all return that same list object.
 */
public class Preferences {
    private static final String FILE_NAME = "settings";
    private static final String KEY_APPS = "SELECTED_APPS";
    private static Preferences instance;

    private final Context context;
    private final SharedPreferences preferences;
    private ArrayList<String> apps;

    /**
     * A different application context (a new test application, say) gets a new instance.
     */
    public static synchronized Preferences getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new Preferences(appContext);
        }
        return instance;
    }

    private Preferences(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public ArrayList<String> getSelectedApps() {
        if (apps == null) {
            apps = loadStoredApps();
        }
        return apps;
    }

    public ArrayList<String> getApps() {
        return getSelectedApps();
    }

    public ArrayList<String> getPackages() {
        return getSelectedApps();
    }

    /**
     * Appends to the live list and to the stored copy.
     */
    public void addApp(String packageName) {
        getSelectedApps().add(packageName);
        ArrayList<String> stored = loadStoredApps();
        stored.add(packageName);
        saveStoredApps(stored);
    }

    /**
     * Removes from the stored copy only; callers take the entry out of the live list themselves.
     */
    public void removeApp(int index) {
        ArrayList<String> stored = loadStoredApps();
        stored.remove(index);
        saveStoredApps(stored);
    }

    public boolean isAppInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private ArrayList<String> loadStoredApps() {
        String stored = preferences.getString(KEY_APPS, "");
        ArrayList<String> list = new ArrayList<>();
        if (!stored.isEmpty()) {
            list.addAll(Arrays.asList(stored.split(",")));
        }
        return list;
    }

    private void saveStoredApps(ArrayList<String> list) {
        preferences.edit().putString(KEY_APPS, TextUtils.join(",", list)).apply();
    }
}
