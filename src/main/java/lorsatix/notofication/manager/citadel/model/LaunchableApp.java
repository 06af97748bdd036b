package lorsatix.notofication.manager.citadel.model;

import android.graphics.drawable.Drawable;

/**
 * An app that the launcher can start: its label, icon and package.
 */
public class LaunchableApp {
    private String label;
    private Drawable icon;
    private String packageName;

    public LaunchableApp(String label, Drawable icon, String packageName) {
        this.label = label;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
