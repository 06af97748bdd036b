/*
 * Exercises the control-centre overlay service under Robolectric. Each test creates and starts the
 * service, takes its first window from the shadow window manager, and then drives that window with
 * clicks, synthetic touch streams and timed looper idles. Broadcasts, system settings, the audio,
 * Wi-Fi and alarm managers, the package manager and a song provider play the outside world, and
 * the assertions read them back. A WallpaperManager shadow lets a test choose through a static
 * field whether the device has a wallpaper, and setUp clears that field. Every test must call
 * start() before find(), because panel is set only there.
 */
package lorsatix.notofication.manager.citadel;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import lorsatix.notofication.manager.citadel.util.MusicPlayer;
import lorsatix.notofication.manager.citadel.util.Preferences;
import lorsatix.notofication.manager.citadel.view.SeeBarCustom;
import lorsatix.notofication.manager.citadel.view.service.ControlService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The control centre overlay, started as the system starts it and driven through its window.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ControlServiceTest.ShadowWallpaper.class)
public class ControlServiceTest {
    /**
     * Height in pixels expected for the collapsed window, both as laid out and in its layout
     * params.
     */
    private static final int STRIP = 40;
    private Application app;
    private ContentResolver settings;
    /**
     * Root of the first window the service added; null until start() runs.
     */
    private View panel;
    /**
     * Kept so tests can send later start commands and destroy the service.
     */
    private ServiceController<ControlService> service;

    /**
     * The device's wallpaper. Robolectric's own wallpaper shadow names a class SDK 35 lacks, so
     * WallpaperManager cannot even load with it.
     */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Static so the shadow instance Robolectric creates sees what the test set; null makes
         * getDrawable return null, as on a device with no wallpaper.
         */
        static Bitmap wallpaper;

        @Implementation
        protected Drawable getDrawable() {
            // Wraps the same bitmap in a new BitmapDrawable on every call.
            return wallpaper == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
        }
    }

    /** The media store's music (selection and order are the store's business). */
    public static class Songs extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row's four values fill the caller's projection by position, so
            // MatrixCursor.addRow throws unless exactly four columns were asked for; 100000
            // matches the duration given to the player shadow.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "One", "Ann", 100000});
            // Title and artist run past the lengths at which the playlist test expects the text to
            // be cut.
            cursor.addRow(new Object[]{2, "A title longer than 22 letters", "An artist longer than 25 letters", 100000});
            cursor.addRow(new Object[]{3, "Three", "Cy", 100000});
            return cursor;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = app.getContentResolver();
        // The field is static, so without this reset a bitmap set by an earlier test would carry
        // over.
        ShadowWallpaper.wallpaper = null;
        // Settings every device has: half brightness, auto-rotate on, manual brightness.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
    }

    /** Starts the service as the system does; its control window goes to {@link #panel}. */
    private void start() {
        // Flags 0 and start id 1; the idle then runs the work the service posted while building
        // its window.
        service = Robolectric.buildService(ControlService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Only the first view added is treated as the panel.
        panel = windows.getViews().get(0);
        // Robolectric puts every window at the top of the screen, as if the status bar were hidden,
        // so the probe window hides the panel: show it as on a screen with a status bar.
        find(R.id.sliding_layout).setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper();
    }

    private <T extends View> T find(int id) {
        // Looks only inside the panel, so ids from any other window come back null.
        return panel.findViewById(id);
    }

    private static int resId(Drawable drawable) {
        // Compares the resource id Robolectric recorded at inflation rather than drawable
        // instances, which differ on every load.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static void idle(int millis) {
        // Moves the paused looper's clock forward by millis and runs everything due by then, which
        // is how postDelayed work fires in these tests.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private Intent nextStarted() {
        // Pops the oldest recorded activity start; null when none is queued.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time 0 for every event, event time the current uptime; the view handles each event
        // synchronously, so it can be recycled right after.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger drag from y to toY; its first step (40 px) passes the touch slop. */
    private static void drag(View view, float x, float y, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // signum gives +1 or -1, so the first move is 40 px toward toY; from 35 to -30 the finger
        // goes first to -5, then to -30.
        touch(view, MotionEvent.ACTION_MOVE, x, y + Math.signum(toY - y) * 40);
        touch(view, MotionEvent.ACTION_MOVE, x, toY);
        touch(view, MotionEvent.ACTION_UP, x, toY);
        ShadowLooper.idleMainLooper();
    }

    /** A press held without moving until it counts as long (a tile first waits for the tap). */
    private static void hold(View view) {
        // (10, 50) lies inside the tiles and bars this helper is used on.
        touch(view, MotionEvent.ACTION_DOWN, 10, 50);
        // Two idles: the first reaches the tap timeout, the second adds the rest, so the hold
        // lasts exactly getLongPressTimeout before the finger lifts.
        idle(ViewConfiguration.getTapTimeout());
        idle(ViewConfiguration.getLongPressTimeout() - ViewConfiguration.getTapTimeout());
        touch(view, MotionEvent.ACTION_UP, 10, 50);
    }

    /** Drags the seek bar's thumb to x and lets the player catch up. */
    private static void scrub(SeekBar seek, float x) {
        // Starts at x = 20 and moves straight to x, so the final progress follows the target x.
        touch(seek, MotionEvent.ACTION_DOWN, 20, 10);
        touch(seek, MotionEvent.ACTION_MOVE, x, 10);
        touch(seek, MotionEvent.ACTION_UP, x, 10);
        ShadowLooper.idleMainLooper();
    }

    private void installLaunchable(String packageName) throws Exception {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // Adds a Main activity with a MAIN/LAUNCHER filter so a launcher query for the package
        // finds it.
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void windowIsAStripThatGrowsWhileThePanelIsOpen() {
        // The blur task runs at once instead of on a background thread; its result is still posted.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
        start();
        // The test holds this one params object and reads its height after each step, so the
        // service must change it in place.
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) panel.getLayoutParams();
        int screen = app.getResources().getDisplayMetrics().heightPixels;
        assertEquals(STRIP, panel.getHeight());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, window.type);

        // Other screens hide the strip (OPEN) and bring it back (CLOSE).
        Intent control = new Intent("com.ios12.inotify.icontrol.center.CONTROL_LISTENER");
        // putExtra on the same intent replaces "HIHI", so the second send carries only CLOSE.
        app.sendBroadcast(control.putExtra("HIHI", "OPEN"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, window.height);
        app.sendBroadcast(control.putExtra("HIHI", "CLOSE"));
        ShadowLooper.idleMainLooper();
        assertEquals(STRIP, window.height);

        // Pulling the panel up fills the screen, behind it the wallpaper shrunk to 5% and blurred.
        ShadowWallpaper.wallpaper = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        View sliding = find(R.id.sliding_layout);
        // Starts at y 35, inside the 40 px strip, and pulls up past the top.
        drag(sliding, 100, 35, -30);
        assertEquals(screen, window.height);
        assertEquals(screen, panel.getHeight());
        Drawable background = find(R.id.image_bg).getBackground();
        assertEquals(2, ((BitmapDrawable) background).getBitmap().getWidth());
        // Both background views must share one drawable instance.
        assertSame(background, find(R.id.image_bg1).getBackground());
        // Pushing it down shrinks the window back to the strip (the panel trails by the slop).
        drag(sliding, 100, 10, screen + 40);
        assertEquals(STRIP, window.height);
        assertEquals(STRIP, panel.getHeight());

        // Without a wallpaper the bundled background shows.
        ShadowWallpaper.wallpaper = null;
        drag(sliding, 100, 35, -30);
        assertEquals(R.drawable.bg_clone, resId(find(R.id.image_bg).getBackground()));
        assertEquals(R.drawable.bg_clone, resId(find(R.id.image_bg1).getBackground()));

        // Low memory takes the window away; the restart a second later brings it back.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Called directly; the service must remove its window at once and schedule a restart
        // alarm.
        service.get().onLowMemory();
        assertFalse(windows.getViews().contains(panel));
        // Takes the PendingIntent of the next scheduled alarm and reads back the intent saved in
        // it.
        Intent restart = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();
        // Start id 2 delivers that intent as the firing alarm would.
        service.withIntent(restart).startCommand(0, 2);
        assertTrue(windows.getViews().contains(panel));
        service.destroy();
        // Destroying the service must remove the window again.
        assertFalse(windows.getViews().contains(panel));
    }

    @Test
    public void gridShowsTheChosenAppsLaunchesThemAndDropsRemovedOnes() throws Exception {
        // Only mail is installed; "gone" is chosen below but never installed.
        installLaunchable("com.example.mail");
        start();
        GridView grid = (GridView) find(R.id.gridView1);
        assertEquals(0, grid.getChildCount());

        // As the app list screen does: store the choice, then tell the service.
        Preferences preferences = Preferences.getInstance(app);
        preferences.addApp("com.example.gone");
        preferences.addApp("com.example.mail");
        // The grid rereads the stored choice only when this broadcast arrives.
        app.sendBroadcast(new Intent("com.ios12.inotify.icontrol.center.CHANGE_APP_TOOL_LISTENER"));
        ShadowLooper.idleMainLooper();
        // Both entries show, installed or not, until one is clicked.
        assertEquals(2, grid.getChildCount());

        // Child 1 is mail because the grid follows the order of the addApp calls.
        grid.getChildAt(1).performClick();
        // The launch is delayed; 300 ms lets it run.
        idle(300);
        assertEquals("com.example.mail", nextStarted().getComponent().getPackageName());

        // An app uninstalled since it was chosen leaves both lists and the grid.
        grid.getChildAt(0).performClick();
        idle(300);
        ShadowLooper.idleMainLooper();
        // Null: nothing was started for the missing package.
        assertNull(nextStarted());
        assertEquals(Collections.singletonList("com.example.mail"), preferences.getApps());
        // With one entry left the stored string is just that package name.
        assertEquals("com.example.mail", app.getSharedPreferences("settings", 0).getString("SELECTED_APPS", null));
        assertEquals(1, grid.getChildCount());
    }

    @Test
    public void tilesToggleTheirSettingsOrOpenThem() {
        start();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Starts from whatever state the shadow reports, so the check holds either way.
        boolean wifiOn = wifi.isWifiEnabled();
        find(R.id.image_wifi).performClick();
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothOn = bluetooth.isEnabled();
        find(R.id.image_blu).performClick();
        assertEquals(!bluetoothOn, bluetooth.isEnabled());

        // A long press only opens the settings, without toggling.
        hold(find(R.id.image_wifi));
        // The settings screen opens after a delay; 300 ms covers it.
        idle(300);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        hold(find(R.id.image_blu));
        idle(300);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());
        assertEquals(!bluetoothOn, bluetooth.isEnabled());
        find(R.id.image_air).performClick();
        // These two tiles open their screens only after up to 500 ms.
        idle(500);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStarted().getAction());
        find(R.id.image_data).performClick();
        idle(500);
        // The data tile names a component class instead of an action.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", nextStarted().getComponent().getClassName());

        // Rotation lock: on (white tile, closed lock), then off again.
        View rotate = find(R.id.layout_rotate);
        ImageView lock = (ImageView) find(R.id.image_rotate);
        // setUp left rotation at 1, so the first click writes 0 (locked).
        rotate.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.bg_white_clone, resId(rotate.getBackground()));
        assertEquals(R.drawable.lock_on2_clone, resId(lock.getDrawable()));
        rotate.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.bg_black_clone, resId(rotate.getBackground()));
        assertEquals(R.drawable.lock_off2_clone, resId(lock.getDrawable()));

        View auto = find(R.id.layout_auto);
        // Manual mode 0 becomes automatic 1, and the second click returns it to 0.
        auto.performClick();
        assertEquals(1, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(R.drawable.bg_white_clone, resId(auto.getBackground()));
        assertEquals(R.drawable.ic_sun_b_clone, resId(((ImageView) find(R.id.image_auto)).getDrawable()));
        auto.performClick();
        assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(R.drawable.bg_black_clone, resId(auto.getBackground()));

        // The ringer cycles normal, silent, vibrate; the icon follows the system's broadcast.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        ImageView ringer = (ImageView) find(R.id.image_volume);
        // From normal, each click moves one step along this cycle; icons[i] is the icon for
        // modes[i].
        int[] modes = {AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        int[] icons = {R.drawable.silent_clone, R.drawable.vibrate_clone, R.drawable.ring_clone};
        for (int i = 0; i < modes.length; i++) {
            ringer.performClick();
            assertEquals(modes[i], audio.getRingerMode());
            // The test sends the ringer broadcast itself and only then checks the icon.
            app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
            ShadowLooper.idleMainLooper();
            assertEquals(icons[i], resId(ringer.getDrawable()));
        }
    }

    /** The music volume as the bars show it, in percent. */
    private static int volumePercent(AudioManager audio) {
        // Divides as floats before scaling and then truncates: 7 of 15 is 46.67, which gives 46.
        return (int) ((float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100);
    }

    @Test
    public void barsSetBrightnessAndVolumeAndRevealTheirDetail() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Set before start so the bars open on this level.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        start();
        SeeBarCustom brightness = find(R.id.see_bar_bir), brightnessDetail = find(R.id.sb_brightness_detail);
        SeeBarCustom volume = find(R.id.see_bar_volume), volumeDetail = find(R.id.sb_volume_detail);
        // Main and detail bars show the same level: brightness 128 is 50%, the volume 7 of 15 46%.
        assertEquals(50, brightnessDetail.getProgress());
        assertEquals(volumePercent(audio), volumeDetail.getProgress());
        // The 136 px main bars gain 29% for 40 px up.
        drag(brightness, 10, 100, 60);
        assertEquals(79 * 255 / 100, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(79, brightnessDetail.getProgress());
        drag(volume, 10, 100, 60);
        // 46 + 29 = 75%; with a maximum of 15 that is 15 * 75 / 100 = 11.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 75 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        View reveal = find(R.id.ll_reveal);
        // The hold shows the detail at once, but the reveal layer only 200 ms later.
        hold(brightness);
        assertEquals(View.VISIBLE, find(R.id.layout_brightness_detail).getVisibility());
        assertEquals(View.INVISIBLE, reveal.getVisibility());
        idle(200);
        assertEquals(View.VISIBLE, reveal.getVisibility());
        // 20 px up on the detail bar; the main bar and the stored brightness must follow it.
        drag(brightnessDetail, 10, 100, 80);
        assertEquals(brightnessDetail.getProgress(), brightness.getProgress());
        assertEquals(brightness.getProgress() * 255 / 100, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
        reveal.performClick();
        // Closing is animated; 800 ms lets it finish.
        idle(800);
        assertEquals(View.INVISIBLE, reveal.getVisibility());

        // The volume detail opens on the volume; closing it after a drag resyncs the main bar.
        hold(volume);
        idle(200);
        assertEquals(View.VISIBLE, find(R.id.layout_volume_detail).getVisibility());
        assertEquals(View.GONE, find(R.id.layout_brightness_detail).getVisibility());
        assertEquals(View.VISIBLE, reveal.getVisibility());
        assertEquals(volumePercent(audio), volumeDetail.getProgress());
        // A drag downward lowers the volume from the detail bar.
        drag(volumeDetail, 10, 60, 200);
        reveal.performClick();
        // Closing the detail sets the main bar from the current stream volume.
        assertEquals(volumePercent(audio), volume.getProgress());
    }

    @Test
    public void flashlightAndLaunchTiles() throws Exception {
        installLaunchable("com.example.calculator");
        start();
        ImageView flash = (ImageView) find(R.id.image_flash);
        flash.performClick();
        // Without the flash feature the tile shows only this toast.
        assertEquals("no flash!", ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        flash.performClick();
        // The camera sits in a private static field, so it is read by reflection with a null
        // target.
        Field held = ControlService.class.getDeclaredField("camera");
        held.setAccessible(true);
        Camera camera = (Camera) held.get(null);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.flashlight_on_clone, resId(flash.getDrawable()));
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals(R.drawable.flashlight_off_clone, resId(flash.getDrawable()));

        // The camera tile frees the torch's camera for the camera app.
        find(R.id.image_camera).performClick();
        idle(300);
        // The camera tile releases the torch's camera before the capture screen opens.
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted().getAction());
        find(R.id.image_time).performClick();
        idle(100);
        assertEquals(AlarmClock.ACTION_SET_ALARM, nextStarted().getAction());
        find(R.id.image_cal).performClick();
        idle(300);
        assertEquals("com.example.calculator", nextStarted().getComponent().getPackageName());

        // Stopping the service frees the torch's camera.
        flash.performClick();
        // Read again because the earlier camera was released and this click opened a new one.
        camera = (Camera) held.get(null);
        service.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void playlistPlaysTheDevicesSongs() {
        // Registers the provider under the "media" authority, so queries to the external audio URI
        // reach Songs.
        Robolectric.setupContentProvider(Songs.class, "media");
        for (int id = 1; id <= 3; id++) {
            // Content URIs ending in 1 to 3, each given 100000 ms of playable media with no
            // preparation delay.
            Uri song = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, song), new ShadowMediaPlayer.MediaInfo(100000, 0));
        }
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume 1 at start and 7 afterwards, so the bar must read the volume when the player
        // opens, not when the service starts.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        start();
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // A long press on the music tile opens the player, its volume bar on the volume, which
        // only the user's moves change; its list button shows the playlist.
        find(R.id.layout_music).performLongClick();
        find(R.id.layout_music).performLongClick();
        idle(200);
        SeekBar volume = (SeekBar) find(R.id.sb_volume);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(volumePercent(audio), volume.getProgress());
        scrub(volume, 30);
        // The stream volume must equal max * progress / 100 with integer division.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volume.getProgress() / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        find(R.id.image_setting).performClick();
        // The playlist appears after a delay; 1000 ms covers it.
        idle(1000);
        ListView list = (ListView) find(R.id.lv_music);
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("2", ((TextView) row.findViewById(R.id.txt_number_song)).getText().toString());
        assertEquals("An artist longer than 25 letters", ((TextView) row.findViewById(R.id.txt_singer)).getText().toString());

        row.performClick();
        MusicPlayer player = MusicPlayer.getInstance();
        // Positions count from 0, so the second row is 1.
        assertEquals(1, player.getPosition());
        assertTrue(player.getPlayer().isPlaying());
        // The title is cut to 22 characters and the artist to 25, each followed by "..."; the
        // smaller labels cut at 12 and 15.
        assertEquals("A title longer than 22...", ((TextView) find(R.id.txt_name_song)).getText().toString());
        assertEquals("A title long...", ((TextView) find(R.id.tv_name_song)).getText().toString());
        assertEquals("An artist longer than 25 ...", ((TextView) find(R.id.txt_singer_song)).getText().toString());
        assertEquals("An artist longe...", ((TextView) find(R.id.tv_singer_song)).getText().toString());

        View play = find(R.id.im_play);
        play.performClick();
        assertFalse(player.getPlayer().isPlaying());
        // Position taken while paused, to show that the next seek leaves it alone.
        int paused = player.getPlayer().getCurrentPosition();
        assertEquals(R.drawable.play_arrow, resId(((ImageView) play).getDrawable()));
        // Seeking waits while paused and applies once playing.
        SeekBar seek = (SeekBar) find(R.id.sb_mưsic);
        scrub(seek, 124);
        assertEquals(paused, player.getPlayer().getCurrentPosition());
        play.performClick();
        assertTrue(player.getPlayer().isPlaying());
        scrub(seek, 124);
        assertTrue(seek.getProgress() > 0);
        // The bar counts seconds, so the player position in ms is progress * 1000.
        assertEquals(seek.getProgress() * 1000, player.getPlayer().getCurrentPosition());

        // Next and previous wrap around the ends.
        find(R.id.im_next).performClick();
        // With three songs, next goes from 1 to 2, then wraps to 0; previous wraps back to 2.
        assertEquals(2, player.getPosition());
        find(R.id.im_next).performClick();
        assertEquals(0, player.getPosition());
        find(R.id.im_pre).performClick();
        assertEquals(2, player.getPosition());
        assertEquals("Three", ((TextView) find(R.id.txt_name_song)).getText().toString());
        // Switching songs keeps playback running.
        assertTrue(player.getPlayer().isPlaying());
    }
}
