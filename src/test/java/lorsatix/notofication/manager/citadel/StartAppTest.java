/*
 * Launches the app through the package manager's launch intent, the way a launcher does. It then
 * draws the settled window into a PNG under target and checks that the settings screen's five
 * switches and nine rows are on screen. Native graphics mode makes the drawing produce real
 * pixels, so the saved file is a real image of the screen.
 */
package lorsatix.notofication.manager.citadel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import vn.luongvo.widget.iosswitchview.SwitchView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as its host does: the launcher activity the manifest names, drawn to
 * target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherOpensTheSettingsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher class comes from the manifest's launch intent rather than being named here,
        // so the test follows whichever activity the manifest marks.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible attaches the window, so the decor view is laid out and has a size to build the
        // bitmap from.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the stream throws if the target
        // folder does not exist.
        File png = new File("target/screen-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertTrue(png.length() > 0);
        int[] switches = {R.id.switch_noty, R.id.switch_signal, R.id.switch_battery, R.id.switch_control, R.id.switch_noty_phone_x};
        for (int id : switches) {
            assertTrue(activity.findViewById(id) instanceof SwitchView);
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        int[] rows = {R.id.layout_carrier, R.id.layout_time_format, R.id.layout_show_sign, R.id.layout_battery,
                R.id.layout_background, R.id.layout_color, R.id.layout_font, R.id.layout_icontrol, R.id.layout_app};
        for (int id : rows) {
            // isShown also requires every ancestor to be visible, so a row inside a hidden group
            // fails this check.
            assertTrue(activity.findViewById(id).isShown());
        }
    }
}
