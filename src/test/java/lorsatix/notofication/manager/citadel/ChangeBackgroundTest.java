/*
 * Exercises the background screen in Robolectric. It taps a bundled tile, drives the gallery and
 * camera pickers through their crop with results fed in as the system would send them, and covers
 * denied permission, backing out, rotation and a restart that lost the held source. Each stored
 * choice is checked in the settings preferences and counted through the broadcast the status bar
 * service reloads its background on. A fake media provider answers the calls that starting the
 * camera makes.
 */
package lorsatix.notofication.manager.citadel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import lorsatix.notofication.manager.citadel.ads.AdConfig;
import lorsatix.notofication.manager.citadel.view.activity.ChangeBackground;
import lorsatix.notofication.manager.citadel.view.croppickimage.CropSourceHolder;
import lorsatix.notofication.manager.citadel.view.croppickimage.ImagePicker;
import lorsatix.notofication.manager.citadel.view.croppickimage.TempActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the notification background: a bundled picture, or one picked (gallery or camera) and
 * cropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeBackgroundTest {
    /**
     * The same action that StatusBarService registers to reload its background.
     */
    private static final String CHANGED = "com.ios12.inotify.icontrol.center.BACKGROUND_LISTENER";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file the screen stores type_bg_noti, bg_default and bg_gallery in.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("settings", 0);

    private ChangeBackground open() {
        ChangeBackground screen = Robolectric.buildActivity(ChangeBackground.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    private int changes() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += CHANGED.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** Presses a finger on the middle of the item and lifts it. */
    private static void tap(RecyclerView grid, View item) {
        // The item's left and top are relative to the grid, so these are the item's centre in the
        // grid's own coordinates. The up comes 50 ms later, as a short tap.
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static int drawnTiles(RecyclerView grid) {
        int drawn = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A tile counts as drawn once its image view holds a drawable.
            drawn += ((ImageView) grid.getChildAt(i).findViewById(R.id.image_bg)).getDrawable() != null ? 1 : 0;
        }
        return drawn;
    }

    @Test
    public void tapOnABundledBackgroundChecksAndStoresIt() throws Exception {
        ChangeBackground screen = open();
        RecyclerView grid = screen.findViewById(R.id.gr_background);
        String[] files = app.getAssets().list("background");
        // The app bundles four backgrounds, and each gets a laid-out tile.
        assertEquals(4, files.length);
        assertEquals(files.length, grid.getChildCount());
        // Every bundled background draws in its tile; Glide decodes them off the main thread.
        for (int i = 0; i < 200 && drawnTiles(grid) < files.length; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(files.length, drawnTiles(grid));

        // After tapping the third tile, only that tile shows the check. type 1 and its file name
        // are stored, and one broadcast is sent.
        tap(grid, grid.getLayoutManager().findViewByPosition(2));
        for (int i = 0; i < files.length; i++) {
            View check = grid.getLayoutManager().findViewByPosition(i).findViewById(R.id.image_check);
            assertEquals(i == 2, check.getVisibility() == View.VISIBLE);
        }
        assertEquals(1, prefs.getInt("type_bg_noti", 0));
        assertEquals(files[2], prefs.getString("bg_default", null));
        assertEquals(1, changes());

        // Without ads the grid still shows the backgrounds.
        AdConfig.adsEnabled = false;
        try {
            assertTrue(((RecyclerView) open().findViewById(R.id.gr_background)).getChildCount() > 0);
        } finally {
            AdConfig.adsEnabled = true;
        }
    }

    /** Opens the picker from a button, checking what it asked the system for. */
    private static TempActivity pick(ChangeBackground screen, int button, String action) {
        screen.findViewById(button).performClick();
        TempActivity picker = ScreensTest.next(screen, TempActivity.class);
        // This only peeks, so the request stays queued for crop to consume.
        ShadowActivity.IntentForResult started = shadowOf(picker).peekNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // 200 is the request code both crop sources start their picker with.
        assertEquals(200, started.requestCode);
        return picker;
    }

    /** Answers the picker's request as the system would, then the crop's, checking what is cropped. */
    private static Uri crop(TempActivity picker, Intent pickResult, Uri expectedSource) {
        // Consuming the picker's request here leaves the crop request next in the queue.
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, pickResult);
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        // 69 is the crop request. Its input must be the expected source, and its output uri is
        // what gets stored.
        assertEquals(69, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(expectedSource, crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The host activity finishes once the crop result arrives.
        assertTrue(picker.isFinishing());
        return output;
    }

    /**
     * The media provider, as far as starting the camera uses it: the system has it scan the file
     * the camera is to write (Intent.migrateExtraStreamToClipData) and hands the camera its uri.
     */
    public static class MediaProvider extends QueryProvider {
        /**
         * The file path from the last call, read by the camera test to build the uri it expects to
         * be cropped.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            scanned = path;
            Bundle out = new Bundle();
            // Hands back a uri different from the gallery's, so the camera crop cannot match the
            // gallery crop by chance.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // No query result is needed on this path.
            return null;
        }
    }

    @Test
    public void galleryAndCameraPicturesAreCroppedAndStored() {
        // With the permission granted, the picker starts its request without asking first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers the fake provider under the media authority, so the calls made when the camera
        // starts reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ChangeBackground screen = open();

        Uri picked = Uri.parse("content://media/external/images/media/7");
        TempActivity gallery = pick(screen, R.id.layout_gallery, Intent.ACTION_PICK);
        Uri galleryCrop = crop(gallery, new Intent().setData(picked), picked);
        // type 2 marks a picked image, and bg_gallery holds the crop output, not the picked uri.
        assertEquals(2, prefs.getInt("type_bg_noti", 0));
        assertEquals(galleryCrop.toString(), prefs.getString("bg_gallery", null));
        assertEquals(1, changes());

        // The camera writes to the file it was given and returns no data: that file is cropped.
        TempActivity camera = pick(screen, R.id.layout_camera, MediaStore.ACTION_IMAGE_CAPTURE);
        // The result is null, as the camera returns no data, and the expected source is the file
        // the camera was told to write.
        Uri cameraCrop = crop(camera, null, Uri.fromFile(new File(MediaProvider.scanned)));
        assertFalse(cameraCrop.equals(galleryCrop));
        assertEquals(cameraCrop.toString(), prefs.getString("bg_gallery", null));
        assertEquals(2, changes());

        // One picker started twice crops, each time, the picture then picked.
        ImagePicker picker = new ImagePicker(screen, 0);
        // Two runs of one picker, with ids 5 and 6. Each crop must start from its own pick and not
        // from the uri of the run before.
        for (String id : new String[]{"5", "6"}) {
            picker.start();
            Uri image = Uri.parse("content://media/external/images/media/" + id);
            crop(ScreensTest.next(screen, TempActivity.class), new Intent().setData(image), image);
        }
    }

    /** Refuses the storage permission the picker asked for: it ends without picking. */
    private static void deny(TempActivity picker) {
        // Answers the last permission request of the picker with a denial.
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(picker.isFinishing());
        // The last thing asked for is still the permission: nothing was picked after it.
        assertEquals(request.requestCode, shadowOf(picker).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void refusedPermissionOrBackingOutEndsThePick() {
        ChangeBackground screen = open();
        // A one-element array, so the anonymous listener can change the count.
        final int[] cancelled = {0};
        ImagePicker picker = new ImagePicker(screen, 0).setCancelListener(new ImagePicker.CancelListener() {
            @Override
            public void onCancel() {
                cancelled[0]++;
            }
        });
        // No permission has been granted in this test yet, so the picker asks for it.
        picker.start();
        deny(ScreensTest.next(screen, TempActivity.class));
        assertEquals(1, cancelled[0]);
        // The camera button sets no cancel listener.
        screen.findViewById(R.id.layout_camera).performClick();
        deny(ScreensTest.next(screen, TempActivity.class));
        // Neither denied pick stored anything or sent a broadcast.
        assertEquals(0, changes());

        // Turning the screen keeps the one gallery request; backing out of the gallery cancels.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picker.start();
        // Builds the host from the intent the screen started, so it runs with the picker's
        // request.
        ActivityController<TempActivity> host = Robolectric.buildActivity(TempActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        assertEquals(200, shadowOf(host.get()).getNextStartedActivityForResult().requestCode);
        // Clears the queue, so a request made after the recreation would be the only one seen.
        shadowOf(app).clearNextStartedActivities();
        host.recreate();
        assertNull(shadowOf(host.get()).getNextStartedActivityForResult());
        // A cancelled result with no data finishes the host and calls the listener a second time.
        host.get().onActivityResult(200, Activity.RESULT_CANCELED, null);
        assertTrue(host.get().isFinishing());
        assertEquals(2, cancelled[0]);
        // After the process was restarted the picker is gone: the host just closes.
        CropSourceHolder.getInstance().setSource(null);
        assertTrue(Robolectric.buildActivity(TempActivity.class).setup(new Bundle()).get().isFinishing());
    }
}
