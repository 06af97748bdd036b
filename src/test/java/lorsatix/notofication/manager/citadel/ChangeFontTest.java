/*
 * Drives the status-bar text settings activity under Robolectric. It checks that choosing a font,
 * a colour and a size each writes a key to the "settings" preferences and sends a local broadcast.
 * A receiver registered before the activity is built records each broadcast action in arrival
 * order, so the final checks can test that the font action came first and the colour action
 * second. The tap helper feeds real down and up events and drains the main looper, so click and
 * seek listeners have run before each assertion.
 */
package lorsatix.notofication.manager.citadel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import lorsatix.notofication.manager.citadel.view.activity.ChangeFontActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The status-bar text screen: font, colour and size, each stored and announced to the status bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeFontTest {

    /** Presses a finger at (x, y) on the view and lifts it there. */
    private static void tap(View view, float x, float y) {
        // Both events share the same down time, and the up is stamped 50 ms later, well under the
        // long-press timeout.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the touch posted, since View delivers clicks through a posted runnable on
        // ACTION_UP.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void fontColourAndSizeAreStoredAndAnnounced() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("settings", 0);
        // Entries are added on the main thread in the order the actions arrive.
        final List<String> sent = new ArrayList<>();
        IntentFilter filter = new IntentFilter("setFontTextStatusBar");
        filter.addAction("setColorTextStatusBar");
        filter.addAction("setFontSize");
        // Registered before the activity exists so the receiver is already in place when the
        // screen first sends.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, filter);
        // setup() takes the activity through create, start and resume so its views are laid out;
        // the idle then runs work the screen posted.
        ChangeFontActivity screen = Robolectric.buildActivity(ChangeFontActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // Every font in assets/font_stt has a row, drawn in its own face.
        ListView fonts = screen.findViewById(R.id.lv_font_statutsbar);
        String[] files = app.getAssets().list("font_stt");
        // One row per asset file; with an empty folder both counts are zero and the loop checks
        // nothing.
        assertEquals(files.length, fonts.getCount());
        for (int i = 0; i < files.length; i++) {
            // getView with a null convertView builds a fresh row for position i, whose face must
            // equal one created from the same asset path.
            assertEquals(Typeface.createFromAsset(app.getAssets(), "font_stt/" + files[i]),
                    ((TextView) fonts.getAdapter().getView(i, null, fonts)).getTypeface());
        }

        // Calls the list's item-click listener for row 1, so the stored name must be files[1];
        // this needs at least two fonts and adapter rows in asset-listing order.
        fonts.performItemClick(fonts.getChildAt(1), 1, 1);
        assertEquals(files[1], prefs.getString("SET_FONT_TEXT_STATUSBAR", null));

        View colours = screen.findViewById(R.id.linePickerColorText);
        tap(colours, colours.getWidth() / 2f, colours.getHeight() / 2f);
        // Only the key's presence is checked, not which colour the centre of the picker gives.
        assertTrue(prefs.contains("SET_COLOR_TEXT_STATUSBAR"));

        // The size bar dragged to its right end: a bigger size than the default 16.
        View size = screen.findViewById(R.id.skb_setFontSize);
        // x equal to the width is the bar's far right edge, which maps to its maximum.
        tap(size, size.getWidth(), size.getHeight() / 2f);
        assertTrue(prefs.getInt("FONT_SIZE", 0) > 16);

        ShadowLooper.idleMainLooper();
        // Reads the list only after one more idle, so any broadcast still queued has been
        // recorded.
        assertEquals("setFontTextStatusBar", sent.get(0));
        assertEquals("setColorTextStatusBar", sent.get(1));
        // The size action may sit anywhere after the first two entries, however many times the bar
        // sent it.
        assertTrue(sent.subList(2, sent.size()).contains("setFontSize"));
    }
}
