// Stand-in for the circular reveal library (not served by any registry): makes reveal animators
// with the platform's ViewAnimationUtils.
package io.codetail.animation;

import android.view.View;

public final class ViewAnimationUtils {
    private ViewAnimationUtils() {
    }

    /**
     * A circle centred on (x, y) in the view growing (or shrinking) from startRadius to endRadius.
     */
    public static SupportAnimator createCircularReveal(View view, int x, int y, float startRadius, float endRadius) {
        return new SupportAnimator(android.view.ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, endRadius));
    }
}
