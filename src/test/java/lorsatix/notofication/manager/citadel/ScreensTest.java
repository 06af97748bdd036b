/*
 * Drives the settings screen and checks that each row opens its screen or dialog, and that the
 * control row starts the overlay service. The helpers here are shared with the other test classes.
 * reportRunning sets which services the activity manager lists as running, which decides whether a
 * status-bar row acts or is blocked. openMain builds the main activity and drains the main looper.
 * next takes the last started activity intent and builds that activity. getNextStartedActivity
 * hands out started intents one at a time, so each click's intent is taken before the next click.
 */
package lorsatix.notofication.manager.citadel;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import lorsatix.notofication.manager.citadel.view.activity.ApplicationClass;
import lorsatix.notofication.manager.citadel.view.activity.ChangeBackground;
import lorsatix.notofication.manager.citadel.view.activity.ChangeFontActivity;
import lorsatix.notofication.manager.citadel.view.activity.MainActivity;
import lorsatix.notofication.manager.citadel.view.croppickimage.TempActivity;
import lorsatix.notofication.manager.citadel.view.dialog.EditNameDialog;
import lorsatix.notofication.manager.citadel.view.dialog.TimeFormatDialog;
import lorsatix.notofication.manager.citadel.view.service.ControlService;
import lorsatix.notofication.manager.citadel.view.service.StatusBarService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens every screen the way the app opens it, and starts the control centre from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Has the system report the given services running, as ServiceUtil asks it. */
    static void reportRunning(Class<?>... services) {
        Application app = RuntimeEnvironment.getApplication();
        // The list replaces whatever was reported before, so a call with no classes reports no
        // service running. Each entry carries only a component name built against this app's
        // package.
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            running.add(info);
        }
        // setServices stores the list on the shadow activity manager, where the app's
        // running-service query reads it back.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** Starts the activity that {@code from} asked for last, checking it is the expected one. */
    static <T extends AppCompatActivity> T next(AppCompatActivity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so a second call for one click gets null and
        // the getComponent call throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible in order. The intent is passed
        // along so the screen sees whatever extras the main screen put in.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the main looper lets work the activity posted while starting run before the
        // caller looks at the screen.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void everyScreenOpensFromItsRow() {
        // With StatusBarService listed as running, the status-bar rows act instead of showing the
        // enable toast that SettingsScreenTest checks for.
        reportRunning(StatusBarService.class);
        MainActivity main = openMain();

        // Each row's intent is taken before the next click, so next always reads the intent this
        // row started.
        main.findViewById(R.id.layout_app).performClick();
        assertNotNull(next(main, ApplicationClass.class).findViewById(R.id.rv_app_other));
        main.findViewById(R.id.layout_font).performClick();
        assertNotNull(next(main, ChangeFontActivity.class).findViewById(R.id.lv_font_statutsbar));
        main.findViewById(R.id.layout_background).performClick();
        ChangeBackground background = next(main, ChangeBackground.class);

        // The dialog rows show fragments, found by the tags the screen uses once the looper has
        // committed the transaction. The name dialog is dismissed so that the time dialog opens on
        // its own.
        main.findViewById(R.id.layout_carrier).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment name = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("hihi");
        assertTrue(name instanceof EditNameDialog);
        assertTrue(name.getDialog().isShowing());
        name.dismiss();
        main.findViewById(R.id.layout_time_format).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment time = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("haha");
        assertTrue(time instanceof TimeFormatDialog);
        assertTrue(time.getDialog().isShowing());

        // The gallery row is on the background screen, so its intent is read from that activity's
        // shadow, not from the main screen's.
        background.findViewById(R.id.layout_gallery).performClick();
        TempActivity picker = next(background, TempActivity.class);
        assertNotNull(picker);
    }

    @Test
    public void controlRowStartsTheOverlay() {
        // No service is reported running here, so the control row starts ControlService instead of
        // stopping it.
        MainActivity main = openMain();
        main.findViewById(R.id.layout_icontrol).performClick();

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ControlService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1 together with the intent the row sent,
        // as on a first start.
        ControlService service = Robolectric.buildService(ControlService.class, start).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();

        // The overlay is found by scanning every root view added through the window manager for
        // the sliding panel layout.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        boolean panelAdded = false;
        for (View view : windows.getViews()) {
            panelAdded |= view.findViewById(R.id.sliding_layout) instanceof SlidingUpPanelLayout;
        }
        assertTrue(panelAdded);
    }
}
