/*
 * Builds the lists the screens show from system services: apps with a launcher activity from the
 * package manager, one day's calendar events from the calendar provider, and file names from the
 * asset manager. Each call builds a fresh list and the class keeps no state, so calls may come in
 * any order. The calendar and asset methods return an empty list when the query or read fails.
 */
package lorsatix.notofication.manager.citadel.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.CalendarContract;

import lorsatix.notofication.manager.citadel.model.AssetFile;
import lorsatix.notofication.manager.citadel.model.CalendarEvent;
import lorsatix.notofication.manager.citadel.model.LaunchableApp;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads the lists the screens show: launchable apps, calendar events and asset files.
 */
public class DataLoader {

    /**
     * Every launcher activity's app, sorted by label ignoring case.
     */
    public static ArrayList<LaunchableApp> getLaunchableApps(Context context) {
        PackageManager pm = context.getPackageManager();
        // MAIN plus LAUNCHER matches the activities a home screen lists; an app with two launcher
        // activities yields two entries.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<LaunchableApp> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            // Label and icon are loaded for every matched activity before sorting.
            apps.add(new LaunchableApp(String.valueOf(info.loadLabel(pm)), info.loadIcon(pm),
                    info.activityInfo.packageName));
        }
        Collections.sort(apps, new Comparator<LaunchableApp>() {
            @Override
            public int compare(LaunchableApp a, LaunchableApp b) {
                // Ignoring case keeps "camera" beside "Calendar" instead of after every
                // capitalised label.
                return a.getLabel().compareToIgnoreCase(b.getLabel());
            }
        });
        return apps;
    }

    public static List<CalendarEvent> getTodayEvents(Context context) {
        return getEvents(context, 0);
    }

    public static List<CalendarEvent> getTomorrowEvents(Context context) {
        return getEvents(context, 1);
    }

    /**
     * Events starting on the day that is dayOffset days from today, by start time. Without a
     * cursor or the calendar permission the list is empty.
     */
    private static List<CalendarEvent> getEvents(Context context, int dayOffset) {
        // Midnight today on the device clock, then shifted by dayOffset; Calendar.add rolls over
        // month and year ends, e.g. offset 1 on 31 December gives 1 January 00:00.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, dayOffset);
        long start = day.getTimeInMillis();
        // end is the following midnight, so the range is [start, end) and an event starting
        // exactly at that midnight belongs to the next day.
        day.add(Calendar.DAY_OF_MONTH, 1);
        long end = day.getTimeInMillis();
        List<CalendarEvent> events = new ArrayList<>();
        Cursor cursor;
        try {
            // Only the start is filtered, so an event that began the day before and runs into this
            // day is not listed.
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                            CalendarContract.Events.DTSTART},
                    CalendarContract.Events.DTSTART + " >= ? AND " + CalendarContract.Events.DTSTART + " < ?",
                    new String[]{String.valueOf(start), String.valueOf(end)},
                    CalendarContract.Events.DTSTART + " ASC");
        } catch (SecurityException e) {
            // Without the calendar permission the query throws, and the empty list is returned.
            return events;
        }
        if (cursor != null) {
            // 24-hour clock in the device's time zone, e.g. an event at 2:05 pm shows as "14:05".
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
            while (cursor.moveToNext()) {
                // Column indices follow the projection order: 0 id, 1 title, 2 start in ms.
                events.add(new CalendarEvent(cursor.getLong(0), cursor.getString(1),
                        format.format(new Date(cursor.getLong(2)))));
            }
            cursor.close();
        }
        return events;
    }

    /**
     * The files in an assets folder, in the order the asset manager lists them.
     */
    public static List<AssetFile> listAssets(Context context, String folder) {
        List<AssetFile> files = new ArrayList<>();
        try {
            // The names carry no folder prefix, so a caller joins folder and name to open a file.
            for (String name : context.getAssets().list(folder)) {
                files.add(new AssetFile(name));
            }
        } catch (IOException e) {
            // The failure is only logged; list() throws before the loop adds anything, so the
            // caller gets an empty list.
            e.printStackTrace();
        }
        return files;
    }
}
