/*
 * Drives the apps screen in Robolectric with fake launchable packages. It reads the two lists row
 * by row, taps their add and remove buttons, and checks three things: the stored SELECTED_APPS
 * string, the change broadcasts and the toast. The AsyncTask executor is replaced before the
 * screen is built. The first test runs the app loading inline so the lists are full after setup.
 * The second holds the loading task back so a removal can happen before the load finishes.
 */
package lorsatix.notofication.manager.citadel;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import lorsatix.notofication.manager.citadel.util.Preferences;
import lorsatix.notofication.manager.citadel.view.activity.ApplicationClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the control centre's app shortcuts on the apps screen. The screen is tall so that both
 * lists, inside one ScrollView, lay out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AppShortcutsTest {
    /**
     * The action the screen broadcasts once for each stored change of the chosen apps.
     */
    private static final String CHANGED = "com.ios12.inotify.icontrol.center.CHANGE_APP_TOOL_LISTENER";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs a package with a launcher activity, as the other-apps list looks for. */
    private void installLaunchable(String pkg) {
        // installLaunchable works in three steps: it installs the package, adds one activity, and
        // gives that activity a main and launcher filter.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The app names a list shows, in order. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out. The
            // tall h2000dp screen keeps every row laid out.
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) row.findViewById(R.id.txt_name_app)).getText().toString());
        }
        return names;
    }

    /** Taps the plus or the cross on the row that shows the app. */
    private static void tapRow(RecyclerView list, String name) {
        // A name that is not shown gives index -1 and a null holder, so the tap fails. The idle
        // then runs the list updates the click posted.
        list.findViewHolderForAdapterPosition(names(list).indexOf(name)).itemView.findViewById(R.id.image_sub).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private int changes() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Each broadcast since the test began is counted, so the numbers below are running
            // totals.
            count += CHANGED.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    private String stored() {
        // The comma-joined package list in the settings file, or an empty string when none is
        // stored.
        return app.getSharedPreferences("settings", 0).getString("SELECTED_APPS", "");
    }

    @Test
    public void appsAreChosenUpToEightAndGivenBack() {
        // Installs app0 to app8, nine apps in all. app8 is marked chosen before the screen opens.
        for (int i = 0; i < 9; i++) {
            installLaunchable("app" + i);
        }
        Preferences.getInstance(app).addApp("app8");
        // Runs each background task on the calling thread, so both lists are filled by the time
        // setup returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
        ApplicationClass screen = Robolectric.buildActivity(ApplicationClass.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView other = screen.findViewById(R.id.rv_app_other);
        RecyclerView chosen = screen.findViewById(R.id.rv_app);

        // Launchable and not yet chosen: app8 is chosen already, and this app itself is launchable.
        List<String> offered = names(other);
        // app0 to app7 make eight, plus this app itself, for nine offered.
        assertEquals(9, offered.size());
        assertFalse(offered.contains("app8"));
        assertTrue(offered.containsAll(Arrays.asList("app0", "app7", app.getString(R.string.app_name))));
        assertEquals(Arrays.asList("app8"), names(chosen));
        assertEquals(View.VISIBLE, chosen.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.adn).getVisibility());

        // Seven taps bring the chosen list from one app to eight, the limit, and send one
        // broadcast each.
        for (int i = 0; i < 7; i++) {
            tapRow(other, "app" + i);
        }
        assertEquals(Arrays.asList("app8", "app0", "app1", "app2", "app3", "app4", "app5", "app6"), names(chosen));
        assertFalse(names(other).contains("app6"));
        assertEquals("app8,app0,app1,app2,app3,app4,app5,app6", stored());
        assertEquals(7, changes());

        // The ninth is refused: nothing moves, nothing is stored or announced.
        tapRow(other, "app7");
        // The limit is reported as a toast, and the counts below show the tap had no other effect.
        assertEquals("Max 8 applications", ShadowToast.getTextOfLatestToast());
        assertTrue(names(other).contains("app7"));
        assertEquals(8, names(chosen).size());
        assertEquals(7, changes());

        // Removing the second chosen app takes that one out of the stored copy and offers it again.
        tapRow(chosen, "app0");
        assertEquals(Arrays.asList("app8", "app1", "app2", "app3", "app4", "app5", "app6"), names(chosen));
        assertEquals("app8,app1,app2,app3,app4,app5,app6", stored());
        // The removed app comes back at the top of the offered list.
        assertEquals("app0", names(other).get(0));
        assertEquals(8, changes());
        // This fills the eighth place again, so the list is app8 followed by app1 to app7.
        tapRow(other, "app7");
        assertEquals("app8,app1,app2,app3,app4,app5,app6,app7", stored());

        // Two quick taps, before the rows are bound again, take out no app that was not tapped.
        View second = chosen.findViewHolderForAdapterPosition(2).itemView;
        chosen.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.image_sub).performClick();
        second.findViewById(R.id.image_sub).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(stored().contains("app1"));
        assertTrue(stored().contains("app3"));
    }

    @Test
    public void aChosenAppRemovedWhileTheAppsLoadIsOfferedOnceLoaded() {
        installLaunchable("app0");
        installLaunchable("app1");
        Preferences.getInstance(app).addApp("app0");
        Preferences.getInstance(app).addApp("app1");
        // Load tasks are collected here and not run, so the screen opens with the load still
        // pending.
        final List<Runnable> loading = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                loading.add(task);
            }
        });
        ApplicationClass screen = Robolectric.buildActivity(ApplicationClass.class).setup().get();
        ShadowLooper.idleMainLooper();
        // app0 is removed while the load is still pending.
        tapRow((RecyclerView) screen.findViewById(R.id.rv_app), "app0");
        assertEquals("app1", stored());
        // Only now does the load run, so the list it builds must treat app0 as no longer chosen.
        loading.get(0).run();
        ShadowLooper.idleMainLooper();
        assertTrue(names((RecyclerView) screen.findViewById(R.id.rv_app_other)).contains("app0"));
    }
}
