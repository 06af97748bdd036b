// Stand-in for the blur dialog fragment library (not served by any registry): a support
// DialogFragment that blurs the activity behind it while it is shown.
package b.a.a.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * When shown, a scaled-down snapshot of the activity's window is blurred and laid over the
 * activity, under the dialog; it is removed when the dialog goes. Subclasses give the down-scale
 * factor ad() and the blur radius ae().
 */
public abstract class e_2 extends DialogFragment {
    private ImageView blurView;

    /**
     * @return the factor the snapshot is scaled down by before blurring
     */
    protected abstract float ad();

    /**
     * @return the blur radius, in pixels of the scaled-down snapshot
     */
    protected abstract int ae();

    @Override
    public void onStart() {
        if (blurView == null) {
            addBlur(getActivity());
        }
        super.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (blurView != null) {
            ((ViewGroup) blurView.getParent()).removeView(blurView);
            blurView = null;
        }
        super.onDismiss(dialog);
    }

    private void addBlur(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        float scale = ad();
        int width = (int) (decor.getWidth() / scale), height = (int) (decor.getHeight() / scale);
        // Nothing laid out yet (or too small to scale): nothing to blur.
        if (width == 0 || height == 0) {
            return;
        }
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        canvas.scale(1 / scale, 1 / scale);
        decor.draw(canvas);
        boxBlur(snapshot, ae());
        blurView = new ImageView(activity);
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurView.setImageBitmap(snapshot);
        decor.addView(blurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Box blur: each pixel becomes the mean of the pixels within radius along the rows, then
     * along the columns.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h], rows = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurLines(pixels, rows, w, h, 1, w, radius);
        blurLines(rows, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Blurs `lines` lines of `length` pixels; `step` apart within a line, lines `stride` apart.
     */
    private static void blurLines(int[] src, int[] dst, int length, int lines, int step, int stride,
                                  int radius) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    int c = src[base + j * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
