/*
 * Pairs an installed app's ApplicationInfo with a selected flag given at construction;
 * getPackageName reads the package straight from the held info.
 */
package lorsatix.notofication.manager.citadel.model;

import android.content.pm.ApplicationInfo;

/**
 * An installed app offered for selection, with a selected flag.
 */
public class AppInfoHolder {
    private ApplicationInfo appInfo;
    private boolean selected;

    public AppInfoHolder(ApplicationInfo appInfo, boolean selected) {
        this.appInfo = appInfo;
        this.selected = selected;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public String getPackageName() {
        return appInfo.packageName;
    }
}
