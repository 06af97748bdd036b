// Stand-in for the circular reveal library (not served by any registry): the reveal animator,
// handing on to the platform's Animator.
package c.a.a;

import android.animation.Animator;
import android.animation.TimeInterpolator;

/**
 * A reveal animation; made by d_2.a.
 */
public class b_2 {
    private final Animator animator;

    /**
     * Animation events: a start, b end, c cancel, d repeat.
     */
    public interface a_2 {
        void a();

        void b();

        void c();

        void d();
    }

    b_2(Animator animator) {
        this.animator = animator;
    }

    public void a(final a_2 listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d();
            }
        });
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    public void start() {
        animator.start();
    }
}
