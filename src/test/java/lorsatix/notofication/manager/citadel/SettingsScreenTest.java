/*
 * Drives the main settings screen through clicks and checks the side effects: stored Preferences
 * keys, local broadcasts, toasts, started activities and services, and dialogs. setUp registers
 * one LocalBroadcastManager receiver for the four actions the screen sends. It records each intent
 * in seen, which count and the colour test read back. Whether a status-bar row acts depends on the
 * running-service list set through ScreensTest.reportRunning. Every click helper drains the main
 * looper, so posted work, fragment commits and broadcasts have finished before the asserts.
 */
package lorsatix.notofication.manager.citadel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.picker.color.ColorWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lorsatix.notofication.manager.citadel.util.Preferences;
import lorsatix.notofication.manager.citadel.view.activity.ChangeFontActivity;
import lorsatix.notofication.manager.citadel.view.activity.MainActivity;
import lorsatix.notofication.manager.citadel.view.service.ControlService;
import lorsatix.notofication.manager.citadel.view.service.StatusBarService;
import vn.luongvo.widget.iosswitchview.SwitchView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen's jobs as a user drives them: switches, rows, the dialogs and the ad
 * fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private Application app;
    private Preferences preferences;
    /** The local broadcasts seen, in order. */
    private final List<Intent> seen = new ArrayList<>();

    @Before
    public void setUp() {
        // Preferences is used directly, so tests can seed keys before the screen opens and then
        // check what it stored.
        app = RuntimeEnvironment.getApplication();
        preferences = Preferences.getInstance(app);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        // Only these four actions are recorded; a broadcast with any other action never reaches
        // seen.
        for (String action : new String[]{"custom-event-name", "custom_name", "custom_type_time", "setColorStatusBar"}) {
            filter.addAction(action);
        }
        // JUnit builds a new instance for each test, so seen starts empty and each test's receiver
        // fills only its own list.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    private static void click(Activity activity, int id) {
        // Idling after the click lets dialogs, fragment transactions and broadcasts posted by the
        // click handler run before the caller asserts.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int count(String action) {
        // Counts exact action matches over everything recorded since setUp, so a count only grows
        // during a test. For example, two flips of one switch give 2.
        int n = 0;
        for (Intent intent : seen) {
            n += action.equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    private static boolean on(Activity activity, int id) {
        // The cast throws if the view with this id is not a SwitchView.
        return ((SwitchView) activity.findViewById(id)).isChecked();
    }

    private static Dialog fragmentDialog(MainActivity main, String tag) {
        // A tag with no fragment gives null here, and the getDialog call then throws.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void switchesPermissionsAndRowsWithoutTheService() {
        // Both keys are stored as false first, so the switches open unchecked and the loop below
        // can show that the clicks never turned them on.
        preferences.putBoolean("SIGNAL", false);
        preferences.putBoolean("BATTERY", false);
        MainActivity main = ScreensTest.openMain();
        ShadowActivity shadow = shadowOf(main);
        assertFalse(on(main, R.id.switch_signal));
        assertFalse(on(main, R.id.switch_battery));

        // Notification access: the overlay permission first, then the listener settings.
        click(main, R.id.switch_noty);
        // The first click asks for the overlay permission with request code 2 and a "package:" Uri
        // naming this app.
        ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals(2, ask.requestCode);
        assertEquals("package:" + main.getPackageName(), ask.intent.getDataString());
        // The permission is granted before the result is delivered, so the screen moves on to the
        // notification listener settings.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadow.getNextStartedActivity().getAction());
        // With the overlay permission now granted, a second click goes straight to the listener
        // settings and skips the overlay step.
        click(main, R.id.switch_noty);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadow.getNextStartedActivity().getAction());
        click(main, R.id.switch_noty_phone_x);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadow.getNextStartedActivity().getAction());
        // Cleared so that the null check after the loop only sees activities started by the loop.
        shadow.clearNextStartedActivities();

        // Without StatusBarService every status-bar row and switch only shows the toast.
        String enable = main.getString(R.string.enable_inoty);
        int[] ids = {R.id.layout_carrier, R.id.layout_time_format, R.id.layout_show_sign, R.id.layout_battery,
                R.id.layout_background, R.id.layout_color, R.id.layout_font, R.id.switch_signal, R.id.switch_battery};
        // The toast count must rise by exactly one per click. At the ninth id, i = 8, the total
        // must be 9, so no click shows two toasts or none.
        for (int i = 0; i < ids.length; i++) {
            click(main, ids[i]);
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(enable, ShadowToast.getTextOfLatestToast());
        }
        // After all nine clicks nothing else has happened: no activity, dialog or fragment. The
        // signal switch and its key are still false; a default of true is read back, so any change
        // would show. No change broadcast was sent.
        assertNull(shadow.getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(main.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(on(main, R.id.switch_signal));
        assertFalse(preferences.getBoolean("SIGNAL", true));
        assertEquals(0, count("custom-event-name"));
    }

    @Test
    public void autoStartPromptShowsUntilYes() {
        // Each pair is a manufacturer and the package its auto-start settings activity is expected
        // in.
        String[][] vendors = {{"Xiaomi", "com.miui.securitycenter"}, {"HUAWEI", "com.huawei.systemmanager"}};
        for (String[] vendor : vendors) {
            ShadowBuild.setManufacturer(vendor[0]);
            // The key is reset before each manufacturer, so the first open shows the prompt.
            preferences.putBoolean("ston", false);
            ScreensTest.openMain();
            // The negative button leaves "ston" false, so the next open prompts again.
            prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(preferences.getBoolean("ston", false));

            MainActivity main = ScreensTest.openMain();
            // The positive button stores true and starts an activity in the package from the
            // second column.
            prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(preferences.getBoolean("ston", false));
            assertEquals(vendor[1], shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

            // A third open with the key true must show no dialog. prompt reset the dialog record,
            // so any dialog found here would be a new one.
            ScreensTest.openMain();
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    /** The auto-start prompt the screen showed on create. */
    private static android.support.v7.app.AlertDialog prompt() {
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Resetting clears the latest-dialog record, so a later getLatestDialog returns null
        // unless a new dialog is shown.
        ShadowDialog.reset();
        return dialog;
    }

    @Test
    public void signalAndBatteryFlipTheirKeys() {
        ScreensTest.reportRunning(StatusBarService.class);
        MainActivity main = ScreensTest.openMain();
        // Each pair is a row and its switch: the row turns the option off and the switch turns it
        // back on.
        int[][] items = {{R.id.layout_show_sign, R.id.switch_signal}, {R.id.layout_battery, R.id.switch_battery}};
        String[] keys = {"SIGNAL", "BATTERY"};
        for (int i = 0; i < keys.length; i++) {
            // With the service running, both switches start checked before this test touches
            // either key.
            assertTrue(on(main, items[i][1]));
            click(main, items[i][0]);
            assertFalse(on(main, items[i][1]));
            // The default passed to getBoolean is the opposite of the expected value, so the
            // assert shows the key was actually written.
            assertFalse(preferences.getBoolean(keys[i], true));
            click(main, items[i][1]);
            assertTrue(on(main, items[i][1]));
            assertTrue(preferences.getBoolean(keys[i], false));
            // Each flip sends one custom-event-name broadcast: after the first pair the count is
            // 2, and after the second it is 4.
            assertEquals(2 * i + 2, count("custom-event-name"));
        }
    }

    @Test
    public void controlRowAndSwitchStartAndStopTheService() {
        MainActivity main = ScreensTest.openMain();
        // The switch and the row must behave the same, so the start and stop cycle runs once for
        // each.
        int[] ids = {R.id.switch_control, R.id.layout_icontrol};
        for (int id : ids) {
            // The keys are seeded each round: TOP must become BOTTOM on start, and STATUS_CONTROL
            // true must become false on stop.
            preferences.putString("POSITION_SMARTCONTROL", "TOP");
            preferences.putBoolean("STATUS_CONTROL", true);
            // Reporting no service running makes the click a start.
            ScreensTest.reportRunning();
            click(main, id);
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(ControlService.class.getName(), start.getComponent().getClassName());
            assertEquals("BOTTOM", preferences.getString("POSITION_SMARTCONTROL", ""));
            assertTrue(on(main, R.id.switch_control));

            // Reporting ControlService as running turns the same click into a stop.
            ScreensTest.reportRunning(ControlService.class);
            click(main, id);
            assertEquals(ControlService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            assertFalse(preferences.getBoolean("STATUS_CONTROL", true));
            assertFalse(on(main, R.id.switch_control));
            // A stop must not also start the service again.
            assertNull(shadowOf(app).getNextStartedService());
        }
    }

    @Test
    public void carrierNameDialogStoresTheTrimmedName() {
        ScreensTest.reportRunning(StatusBarService.class);
        MainActivity main = ScreensTest.openMain();
        // Clicking the carrier row shows the name dialog tagged "hihi".
        click(main, R.id.layout_carrier);
        Dialog dialog = fragmentDialog(main, "hihi");
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("  My carrier name is long");
        dialog.findViewById(R.id.txt_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The stored name is the input with its leading spaces removed and cut to its first 13
        // characters, which gives "My carrier na".
        assertEquals("My carrier na", preferences.getString("MOBINAME", ""));
        // A confirmed name sends exactly one custom_name broadcast.
        assertEquals(1, count("custom_name"));
        assertFalse(dialog.isShowing());

        click(main, R.id.layout_carrier);
        dialog = fragmentDialog(main, "hihi");
        EditText name = (EditText) dialog.findViewById(R.id.edt_name);
        // The dialog reopens showing the stored name.
        assertEquals("My carrier na", name.getText().toString());
        name.setText("Other");
        // Cancel closes the dialog without storing "Other" and without another broadcast, so the
        // count stays at 1.
        dialog.findViewById(R.id.txt_cannel).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("My carrier na", preferences.getString("MOBINAME", ""));
        assertEquals(1, count("custom_name"));
        assertFalse(dialog.isShowing());
    }

    /** The four forms the time format dialog offers for this time. */
    private static List<String> timeForms(Date date) {
        // KK gives hours 0 to 11, and a gives the am/pm marker.
        String[] patterns = {"KK:mm a", "a KK:mm", "KK:mm' (12 hours)'", "HH:mm' (24 hours)'"};
        List<String> forms = new ArrayList<>();
        for (String pattern : patterns) {
            String form = new SimpleDateFormat(pattern).format(date);
            // Forms whose pattern has an am/pm marker are lower-cased. The quoted notes contain no
            // letter a, so only the first two forms change.
            forms.add(pattern.contains("a") ? form.toLowerCase() : form);
        }
        return forms;
    }

    @Test
    public void timeFormatDialogStoresTheTappedForm() {
        ScreensTest.reportRunning(StatusBarService.class);
        MainActivity main = ScreensTest.openMain();
        int[] ids = {R.id.txt_time_1, R.id.txt_time_2, R.id.txt_time_3, R.id.txt_time_4};
        for (int i = 0; i < ids.length; i++) {
            // The time is taken both before and after the click, so crossing a minute boundary
            // while the dialog opens still matches one of the two lists.
            Date before = new Date();
            click(main, R.id.layout_time_format);
            Dialog dialog = fragmentDialog(main, "haha");
            List<String> shown = new ArrayList<>();
            for (int id : ids) {
                shown.add(((TextView) dialog.findViewById(id)).getText().toString());
            }
            assertTrue(shown.toString(), shown.equals(timeForms(before)) || shown.equals(timeForms(new Date())));
            dialog.findViewById(ids[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Row i stores TYPE_TIME i + 1, so the four rows give 1 to 4, and each tap sends one
            // custom_type_time broadcast.
            assertEquals(i + 1, preferences.getInt("TYPE_TIME", 0));
            assertEquals(i + 1, count("custom_type_time"));
            assertFalse(dialog.isShowing());
        }
    }

    private static ColorWheel findWheel(View view) {
        // This is a depth-first search that returns the first ColorWheel in the tree, or null if
        // there is none. The loop condition stops at once on a view that is not a ViewGroup.
        if (view instanceof ColorWheel) {
            return (ColorWheel) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorWheel wheel = findWheel(((ViewGroup) view).getChildAt(i));
            if (wheel != null) {
                return wheel;
            }
        }
        return null;
    }

    @Test
    public void colourPickerPreviewsStoresAndUndoes() {
        ScreensTest.reportRunning(StatusBarService.class);
        MainActivity main = ScreensTest.openMain();
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        // stored keeps the colour confirmed in the first round; the second round must leave it
        // unchanged.
        int stored = 0;
        for (int i = 0; i < buttons.length; i++) {
            click(main, R.id.layout_color);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Round 0 taps the wheel's child 3 and round 1 taps child 4, so the two rounds preview
            // different swatches.
            View swatch = findWheel(dialog.getWindow().getDecorView()).getChildAt(3 + i);
            swatch.performClick();
            ShadowLooper.idleMainLooper();
            // The last recorded intent is the preview, and its colour extra must equal the
            // swatch's tag.
            Intent preview = seen.get(seen.size() - 1);
            assertEquals("setColorStatusBar", preview.getAction());
            assertEquals(swatch.getTag(), preview.getIntExtra("color", 0));
            stored = i == 0 ? (Integer) swatch.getTag() : stored;

            // Round 0 presses positive, which stores the previewed colour in SETSTATUSBAR. Round 1
            // presses negative, which leaves the stored value as it was.
            dialog.getButton(buttons[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(stored, preferences.getInt("SETSTATUSBAR", 0));
            assertFalse(dialog.isShowing());
        }
        // The negative press sent one more broadcast, carrying the stored colour back. Two
        // previews plus this one make three.
        Intent undo = seen.get(seen.size() - 1);
        assertEquals(3, count("setColorStatusBar"));
        assertEquals(stored, undo.getIntExtra("color", 0));
    }

    @Test
    public void adsFallBackToTheStartUpBlock() {
        MainActivity main = ScreensTest.openMain();
        // On open, the start-up block is visible and both ad containers have no children.
        assertEquals(View.VISIBLE, main.findViewById(R.id.start_up_native).getVisibility());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.native_ad_container)).getChildCount());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fl_adplaceholder)).getChildCount());
        ScreensTest.reportRunning(StatusBarService.class);
        // The ad fallback must not block rows: once the service is reported running, the font row
        // still opens its screen.
        click(main, R.id.layout_font);
        assertEquals(ChangeFontActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
