// Stand-in for the blur dialog fragment library (not served by any registry): a support
// DialogFragment that blurs the activity behind it while it is shown.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lorsatix.notofication.manager.citadel.util.BitmapBlur;

/**
 * When shown, a scaled-down snapshot of the activity's window is blurred and laid over the
 * activity, under the dialog; it is removed when the dialog goes. Subclasses give the down-scale
 * factor getDownScaleFactor() and the blur radius getBlurRadius().
 */
public abstract class SupportBlurDialogFragment extends DialogFragment {
    private ImageView blurView;

    /**
     * @return the factor the snapshot is scaled down by before blurring
     */
    protected abstract float getDownScaleFactor();

    /**
     * @return the blur radius, in pixels of the scaled-down snapshot
     */
    protected abstract int getBlurRadius();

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
        float scale = getDownScaleFactor();
        int width = (int) (decor.getWidth() / scale), height = (int) (decor.getHeight() / scale);
        // Nothing laid out yet (or too small to scale): nothing to blur.
        if (width == 0 || height == 0) {
            return;
        }
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        canvas.scale(1 / scale, 1 / scale);
        decor.draw(canvas);
        blurView = new ImageView(activity);
        blurView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurView.setImageBitmap(BitmapBlur.blur(snapshot, 1, getBlurRadius()));
        decor.addView(blurView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
