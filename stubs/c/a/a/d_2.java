// Stand-in for the circular reveal library (not served by any registry): makes reveal animators
// with the platform's ViewAnimationUtils.
package c.a.a;

import android.view.View;
import android.view.ViewAnimationUtils;

public final class d_2 {
    private d_2() {
    }

    /**
     * A circle centred on (x, y) in the view growing (or shrinking) from startRadius to endRadius.
     */
    public static b_2 a(View view, int x, int y, float startRadius, float endRadius) {
        return new b_2(ViewAnimationUtils.createCircularReveal(view, x, y, startRadius, endRadius));
    }
}
