/*
 * Starts StatusBarService as the system would and checks the overlay windows it adds: the status
 * bar, the pull-down centre and that centre's two pages. setUp sends a sticky battery broadcast
 * before create and reports the service running afterwards, so screens opened later treat it as
 * active. Helpers find overlay roots through the shadow window manager, open the centre with a
 * drag on the bar, and find views by id or by page tag. The tests drive the settings screens,
 * notifications, calendar and app search, idling the main looper so broadcasts and posted work
 * land before each check.
 */
package lorsatix.notofication.manager.citadel;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.picker.color.ColorWheel;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import lorsatix.notofication.manager.citadel.util.Preferences;
import lorsatix.notofication.manager.citadel.view.activity.ChangeBackground;
import lorsatix.notofication.manager.citadel.view.activity.ChangeFontActivity;
import lorsatix.notofication.manager.citadel.view.activity.MainActivity;
import lorsatix.notofication.manager.citadel.view.service.ControlService;
import lorsatix.notofication.manager.citadel.view.service.StatusBarService;

import uz.shift.colorpicker.LineColorPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The status bar and the notification centre, with the service started as the system starts it
 * and the settings screens driven as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBarServiceTest {
    private Application app;
    private ServiceController<StatusBarService> controller;
    private StatusBarService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sent sticky before the service is created, so a battery receiver registered during
        // create receives 85 of 100 at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 85).putExtra("scale", 100));
        controller = Robolectric.buildService(StatusBarService.class).create();
        service = controller.get();
        // Idled so that work posted during create has run before any window is looked up.
        ShadowLooper.idleMainLooper();
        // Reported after create, so screens built later in a test see the service as running.
        ScreensTest.reportRunning(StatusBarService.class);
    }

    /** The overlay window that holds the view with this id, or null. */
    private View window(int id) {
        // Every root view added through the window manager is checked, and the first one that
        // contains the id is returned.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }

    private TextView bar(int id) {
        // The bar is the overlay that holds txt_clock, and the other bar views are looked up
        // inside it.
        return (TextView) window(R.id.txt_clock).findViewById(id);
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void pullDown() {
        View bar = window(R.id.txt_clock);
        // A touch at y 5 followed by a move to y 80 is the drag on the bar that opens the centre.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 80, 0));
        ShadowLooper.idleMainLooper();
    }

    private View page(int tag) {
        // Pages are found by tag inside the centre's window; if the centre is closed, window
        // returns null and this call throws.
        return window(R.id.pager_center).findViewWithTag(tag);
    }

    private String texts(ViewGroup list, int id) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's text is followed by ';', so an empty list gives "" and a row with empty
            // text adds only ";".
            shown.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(';');
        }
        return shown.toString();
    }

    @Test
    public void barShowsTheStoredSettingsAndTheMainScreensRows() {
        // With nothing stored, the bar shows an empty carrier, a visible signal icon, the battery
        // level from the sticky broadcast, a black background and white 16sp text.
        TextView battery = bar(R.id.txt_battery);
        assertEquals("", bar(R.id.txt_carrier).getText().toString());
        assertEquals(View.VISIBLE, window(R.id.txt_clock).findViewById(R.id.img_signal).getVisibility());
        assertEquals("85%", battery.getText().toString());
        assertEquals(View.VISIBLE, battery.getVisibility());
        assertEquals(Color.BLACK, ((ColorDrawable) window(R.id.txt_clock).getBackground()).getColor());
        assertEquals(Color.WHITE, battery.getCurrentTextColor());
        // 16sp in pixels is 16 times scaledDensity, and the delta absorbs float rounding.
        assertEquals(16 * app.getResources().getDisplayMetrics().scaledDensity, battery.getTextSize(), 0.01);
        // The level is shown as a percentage of the scale: 10 of 20 gives 50%.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 20));
        ShadowLooper.idleMainLooper();
        assertEquals("50%", battery.getText().toString());

        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        // Opening the main screen starts the service with EDIT_STT "1".
        assertEquals("1", shadowOf(app).getNextStartedService().getStringExtra("EDIT_STT"));
        click(main.findViewById(R.id.layout_show_sign));
        click(main.findViewById(R.id.layout_battery));
        // The two rows hide the bar's signal icon and battery text, and these are the same views
        // the test already holds.
        assertEquals(View.GONE, window(R.id.txt_clock).findViewById(R.id.img_signal).getVisibility());
        assertEquals(View.GONE, battery.getVisibility());

        // The colour picker previews on the bar; closing the screen unconfirmed drops the preview.
        click(main.findViewById(R.id.layout_color));
        // The dialog's custom container holds the ColorWheel as its first child, and child 4 of
        // the wheel is the swatch tapped.
        View swatch = ((ColorWheel) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(4);
        click(swatch);
        assertEquals(swatch.getTag(), ((ColorDrawable) window(R.id.txt_clock).getBackground()).getColor());
        // Destroying the screen without confirming sends EDIT_STT "2". The started intent is only
        // recorded, so the test hands it to startCommand itself.
        mainController.pause().stop().destroy();
        Intent editStt = shadowOf(app).getNextStartedService();
        assertEquals("2", editStt.getStringExtra("EDIT_STT"));
        controller.withIntent(editStt).startCommand(0, 2);
        // The bar returns to black, since the previewed colour was never confirmed.
        assertEquals(Color.BLACK, ((ColorDrawable) window(R.id.txt_clock).getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dialogsAndTheFontScreenReachTheBar() {
        MainActivity main = ScreensTest.openMain();
        click(main.findViewById(R.id.layout_carrier));
        Dialog name = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("hihi")).getDialog();
        ((EditText) name.findViewById(R.id.edt_name)).setText("Carrier");
        // getLineCount needs laid-out text, which native graphics mode provides; the OK label must
        // fit on one line.
        assertEquals(1, ((TextView) name.findViewById(R.id.txt_ok)).getLineCount());
        click(name.findViewById(R.id.txt_ok));
        assertEquals("Carrier", bar(R.id.txt_carrier).getText().toString());

        // Each row of the time format dialog, whole on one line at half past noon: the bar shows
        // its form, without the row's note.
        TimeZone zone = TimeZone.getDefault();
        // This is the milliseconds since UTC midnight, and an offset of 12:30 minus that value
        // makes local time 12:30. For example, at 03:00 UTC now is 10,800,000 and the offset is
        // 45,000,000 − 10,800,000 = 34,200,000 (9.5 hours); 03:00 plus 9:30 gives 12:30.
        long now = System.currentTimeMillis() % TimeUnit.DAYS.toMillis(1);
        TimeZone.setDefault(new SimpleTimeZone((int) (TimeUnit.MINUTES.toMillis(12 * 60 + 30) - now), "noon"));
        // The default zone is restored in finally, so later tests keep their own clock even if an
        // assert fails.
        try {
            int[] rows = {R.id.txt_time_1, R.id.txt_time_2, R.id.txt_time_3, R.id.txt_time_4};
            for (int row : rows) {
                click(main.findViewById(R.id.layout_time_format));
                Dialog time = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("haha")).getDialog();
                TextView choice = time.findViewById(row);
                assertEquals(1, choice.getLineCount());
                // Removes a space and a parenthesised note, so "12:30 (12 hours)" becomes "12:30",
                // which the bar clock must then show.
                String form = choice.getText().toString().replaceAll(" \\(.*\\)", "");
                // Checking "12:3" allows the minutes to move a little past 12:30 while the test
                // runs.
                assertTrue(form, form.contains("12:3"));
                click(choice);
                assertEquals(form, bar(R.id.txt_clock).getText().toString());
            }
        } finally {
            TimeZone.setDefault(zone);
        }

        ChangeFontActivity font = Robolectric.buildActivity(ChangeFontActivity.class).setup().visible().get();
        ListView fonts = font.findViewById(R.id.lv_font_statutsbar);
        // Picks the font at position 1, after which the bar clock's typeface must differ from the
        // default.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        LineColorPicker colours = font.findViewById(R.id.linePickerColorText);
        // The touch lands at 3.5/11 of the picker's width, the middle of the fourth of eleven
        // equal slices, and the colour picked there must reach the clock as red.
        colours.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, colours.getWidth() * 3.5f / 11, 5, 0));
        ((DiscreteSeekBar) font.findViewById(R.id.skb_setFontSize)).setProgress(20);
        // Idled so the font, colour and size changes reach the bar before it is read; seek bar
        // progress 20 must become a 20sp clock.
        ShadowLooper.idleMainLooper();
        TextView clock = bar(R.id.txt_clock);
        assertEquals(Color.RED, clock.getCurrentTextColor());
        assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, clock.getTextSize(), 0.01);
        assertTrue(clock.getTypeface() != Typeface.DEFAULT);
    }

    /** A notification as the system hands it on. */
    private static StatusBarNotification posted(int id, String title, PendingIntent intent, Icon icon) {
        // The content text is the title plus " text", or null when the title is null, so an
        // untitled row must show an empty title and empty text.
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication())
                .setSmallIcon(android.R.drawable.ic_dialog_info).setContentTitle(title).setContentText(title == null ? null : title + " text")
                .setContentIntent(intent).setLargeIcon(icon).build();
        // The notification key is built from the user, package, id and tag, so posting the same id
        // again gives the same key.
        return new StatusBarNotification("org.sender", "org.sender", id, null, 0, 0, 0, notification,
                Process.myUserHandle(), System.currentTimeMillis());
    }

    private boolean active(String key) {
        // Checks the shadow's active list by key, which the service's dismiss calls remove from.
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void notificationsListOpenDismissAndClearAll() {
        // The view intent's data is read back after the tap to show that this intent was the one
        // fired.
        PendingIntent open = PendingIntent.getActivity(app, 0, new Intent(Intent.ACTION_VIEW, Uri.parse("sender://mail")), 0);
        StatusBarNotification mail = posted(1, "Mail", open, null);
        // Mail is active before the listener connects, so it has to be loaded at connect; Chat
        // arrives later through onNotificationPosted.
        shadowOf(service).addActiveNotification(mail);
        service.onListenerConnected();
        StatusBarNotification chat = posted(2, "Chat", null, Icon.createWithBitmap(Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888)));
        shadowOf(service).addActiveNotification(chat);
        service.onNotificationPosted(chat);
        // Reposting id 1 with a new title replaces the Mail row rather than adding a third row.
        service.onNotificationPosted(posted(1, "Mail again", open, null));
        pullDown();
        RecyclerView list = page(22222).findViewById(R.id.recyclerViewList);
        assertEquals("Chat;Mail again;", texts(list, R.id.txt_title_noti));
        assertEquals("Chat text;Mail again text;", texts(list, R.id.txt_content_noti));
        // The first row's avatar is Chat's 7 by 7 large icon.
        assertEquals(7, ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.image_avatar)).getDrawable()).getBitmap().getWidth());

        // Tapping a row closes the centre, fires its intent and dismisses it.
        click(list.getChildAt(1).findViewById(R.id.layout_all));
        // The centre closes at once, and the intent fires only after 300 ms of looper time.
        assertNull(window(R.id.pager_center));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("sender://mail", shadowOf(app).getNextStartedActivity().getDataString());
        // The tapped notification is also dismissed from the active list.
        assertFalse(active(mail.getKey()));

        // The reopened centre reuses the same list view, so list still reads the live rows.
        pullDown();
        ShadowLooper.idleMainLooper();
        assertEquals("Chat;", texts(list, R.id.txt_title_noti));
        // The trash button dismisses Chat and empties the list.
        click(list.getChildAt(0).findViewById(R.id.tv_trash));
        assertEquals("", texts(list, R.id.txt_title_noti));
        assertFalse(active(chat.getKey()));

        // Rows bound again show only their own notification: no title, text or icon of another.
        StatusBarNotification untitled = posted(3, null, null, null);
        shadowOf(service).addActiveNotification(untitled);
        service.onNotificationPosted(untitled);
        service.onNotificationPosted(posted(4, "Sport", null, null));
        ShadowLooper.idleMainLooper();
        // Sport is listed above the untitled id 3, so "Sport;;" is Sport followed by an empty
        // title.
        assertEquals("Sport;;", texts(list, R.id.txt_title_noti));
        assertEquals("Sport text;;", texts(list, R.id.txt_content_noti));
        // Rows bound again for new notifications must not keep Chat's 7-pixel avatar.
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable avatar = ((ImageView) list.getChildAt(i).findViewById(R.id.image_avatar)).getDrawable();
            assertFalse(avatar instanceof BitmapDrawable && ((BitmapDrawable) avatar).getBitmap().getWidth() == 7);
        }
        // Two quick trash taps, before the rows are bound again, each dismiss their own row.
        list.getChildAt(0).findViewById(R.id.tv_trash).performClick();
        // The first tap was not idled, so both taps happen before the rows are bound again; each
        // must still remove its own notification.
        click(list.getChildAt(1).findViewById(R.id.tv_trash));
        assertEquals("", texts(list, R.id.txt_title_noti));
        assertFalse(active(untitled.getKey()));
        service.onNotificationPosted(posted(4, "Sport", null, null));
        service.onNotificationPosted(posted(5, "Golf", null, null));
        // Removal is matched by key, so a new object with id 4 removes the Sport posted just
        // before.
        service.onNotificationRemoved(posted(4, "Sport", null, null));
        ShadowLooper.idleMainLooper();
        assertEquals("Golf;", texts(list, R.id.txt_title_noti));
        // Clear all empties both the list and the active notifications.
        click(page(22222).findViewById(R.id.txt_clearall));
        assertEquals("", texts(list, R.id.txt_title_noti));
        assertEquals(0, service.getActiveNotifications().length);
    }

    @Test
    public void centreOpensOverTheControlStripAndFollowsTheBackgroundAndTheClock() throws Exception {
        // The control service is started first, so the test can check that the centre covers its
        // strip.
        ControlService control = Robolectric.buildService(ControlService.class).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        View strip = window(R.id.sliding_layout);
        ChangeBackground backgrounds = Robolectric.buildActivity(ChangeBackground.class).setup().visible().get();
        RecyclerView grid = backgrounds.findViewById(R.id.gr_background);
        View first = grid.getChildAt(0);
        // A down and an up 10 ms apart, 5 pixels inside the first cell, tap the first background.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, first.getX() + 5, first.getY() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, first.getX() + 5, first.getY() + 5, 0));
        ShadowLooper.idleMainLooper();

        pullDown();
        View centre = window(R.id.pager_center);
        ImageView background = centre.findViewById(R.id.image_bg_center);
        assertTrue(background.getDrawable() instanceof BitmapDrawable);
        // While the centre is open, the control strip's height is 0.
        assertEquals(0, strip.getLayoutParams().height);
        // A picked image is read through its Uri; one that cannot be read gives the plain colour.
        File picked = new File(app.getCacheDir(), "BG_1.png");
        // A 4 by 4 PNG is written as BG_1. BG_0 is never written, so reading its Uri fails.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // type_bg_noti 2 makes the centre use the image at bg_gallery, which each broadcast below
        // makes it read again.
        Preferences.getInstance(app).putInt("type_bg_noti", 2);
        for (String name : new String[]{"BG_0.png", "BG_1.png"}) {
            Preferences.getInstance(app).putString("bg_gallery", Uri.fromFile(new File(app.getCacheDir(), name)).toString());
            app.sendBroadcast(new Intent("com.ios12.inotify.icontrol.center.BACKGROUND_LISTENER"));
            ShadowLooper.idleMainLooper();
            // Only the readable file gives a bitmap; the missing file leaves a plain-colour
            // drawable.
            assertEquals(name.equals("BG_1.png"), background.getDrawable() instanceof BitmapDrawable);
        }

        TextView noteTime = page(11111).findViewById(R.id.txt_time);
        TextView listTime = page(22222).findViewById(R.id.txt_time);
        // The three clock texts are cleared, so the asserts show that the tick wrote them.
        noteTime.setText("");
        listTime.setText("");
        bar(R.id.txt_clock).setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        // Both pages show 24-hour HH:mm, while the bar only has to show some text.
        String now = new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
        assertEquals(now, noteTime.getText().toString());
        assertEquals(now, listTime.getText().toString());
        assertTrue(bar(R.id.txt_clock).getText().length() > 0);

        // A full back press, down then up, on the centre closes it and restores the strip's
        // height.
        centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertNull(window(R.id.pager_center));
        assertTrue(strip.getLayoutParams().height > 0);
    }

    /** The system's calendar as far as the events query goes: a few events around today. */
    public static class CalendarProvider extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns come from the app's projection, and every row fills three values as id,
            // title and start time. MatrixCursor rejects a row of any other length, so the
            // projection must have three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The third value is hours after today's 00:30: 10 gives 10:30 today, 24 + 9 gives
            // 09:30 tomorrow, and −14 gives 10:30 yesterday.
            Object[][] events = {{1L, "Standup", 10}, {2L, "Dentist", 24 + 9}, {3L, "Old", -14}};
            for (Object[] event : events) {
                Calendar start = Calendar.getInstance();
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 30);
                start.add(Calendar.HOUR_OF_DAY, (Integer) event[2]);
                long time = start.getTimeInMillis();
                // args[0] and args[1] are read as the window's start and end in milliseconds. The
                // start is inclusive and the end exclusive, and only events inside the window
                // become rows.
                if (time >= Long.parseLong(args[0]) && time < Long.parseLong(args[1])) {
                    cursor.addRow(new Object[]{event[0], event[1], time});
                }
            }
            return cursor;
        }
    }

    private static String row(ListView list, int position) {
        // Binds a fresh row with no view to recycle, and the cast expects the row itself to be a
        // TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void firstPageShowsTodaysAndTomorrowsEventsAndSearchesApps() {
        // Registered under the calendar authority, so the centre's events query reaches
        // CalendarProvider.
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // AsyncTask work runs inline on the calling thread, so loading finishes during the looper
        // idle.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        ComponentName camera = new ComponentName("org.camera", "org.camera.Main");
        // A Camera launcher activity is added, so the app list has at least two entries and a name
        // to search for.
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        info.nonLocalizedLabel = "Camera";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, launcher);

        pullDown();
        ShadowLooper.idleMainLooper();
        ListView today = page(11111).findViewById(R.id.lv_event_today);
        ListView tomorrow = page(11111).findViewById(R.id.lv_event_tomorrow);
        assertEquals(1, today.getCount());
        // Each event is shown as its title, "at", then HH:mm. Old falls outside the window and is
        // not listed.
        assertEquals("Standup at 10:30", row(today, 0));
        assertEquals(1, tomorrow.getCount());
        assertEquals("Dentist at 09:30", row(tomorrow, 0));

        GridView apps = page(11111).findViewById(R.id.gr_search_app);
        assertTrue(apps.getCount() >= 2);
        EditText search = page(11111).findViewById(R.id.edt_search);
        View events = page(11111).findViewById(R.id.scroll_infor);
        // The page opens on the events; a tap on the field shows the apps, filtered as typed.
        assertEquals(View.VISIBLE, events.getVisibility());
        assertEquals(View.GONE, apps.getVisibility());
        tap(search);
        assertEquals(View.GONE, events.getVisibility());
        // Searching "CAM" matches "Camera" regardless of case and leaves one app.
        search.setText("CAM");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, apps.getVisibility());
        assertEquals(1, apps.getCount());
        assertEquals("Camera", ((TextView) apps.getAdapter().getView(0, null, apps).findViewById(R.id.tv_nameAppInstall)).getText().toString());

        // X shows the events again, and a tap the apps; a launch closes the centre, which opens
        // again on the events and searches again. An app removed since the list was read only
        // closes the centre.
        click(page(11111).findViewById(R.id.image_cancel));
        assertEquals(View.VISIBLE, events.getVisibility());
        tap(search);
        assertEquals(View.VISIBLE, apps.getVisibility());
        // Camera is removed after the list was read, so tapping it starts nothing and only closes
        // the centre.
        shadowOf(app.getPackageManager()).removeActivity(camera);
        click(apps.getAdapter().getView(0, null, apps).findViewById(R.id.lnl_search_adapter));
        assertNull(window(R.id.pager_center));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Reopened, the page is back on the events with the apps hidden, and a tap on the field
        // searches again.
        pullDown();
        assertEquals(View.VISIBLE, events.getVisibility());
        assertEquals(View.GONE, apps.getVisibility());
        tap(search);
        assertEquals(View.VISIBLE, apps.getVisibility());
    }

    private static void tap(View view) {
        // A down and an up 10 ms apart at (5, 5) make a tap, and idling lets the view's response
        // land.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }
}
