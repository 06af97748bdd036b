// Stand-in for the over-scroll effect library (served only as an androidx build, which takes
// androidx's RecyclerView and not the support library's): an iOS-style bounce when a scrolling
// view is dragged past its first or last edge.
package me.lib.android.ui.scroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

/**
 * Dragging past an edge moves the whole view by a damped share of the drag; on release it springs
 * back. Within its content the view scrolls as usual.
 */
public final class ScrollEffectHelper {
    private static final float DAMPING = 0.4f;

    private ScrollEffectHelper() {
    }

    public static void setUp(ScrollView view) {
        attach(view, true);
    }

    /**
     * @param orientation 1 for vertical, 0 for horizontal (RecyclerView's constants)
     */
    public static void setUp(RecyclerView view, int orientation) {
        attach(view, orientation == RecyclerView.VERTICAL);
    }

    private static void attach(View view, final boolean vertical) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private float last, drag;
            private boolean bouncing;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates: the view itself moves under the finger.
                float pos = vertical ? event.getRawY() : event.getRawX();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().cancel();
                        last = pos;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float delta = pos - last;
                        last = pos;
                        if (!bouncing && ((delta > 0 && !canScroll(v, -1)) || (delta < 0 && !canScroll(v, 1)))) {
                            bouncing = true;
                            drag = 0;
                        }
                        if (!bouncing) {
                            return false;
                        }
                        float before = drag;
                        drag += delta;
                        if (before != 0 && Math.signum(drag) != Math.signum(before)) {
                            // Dragged back over the edge: scroll the content again.
                            bouncing = false;
                            drag = 0;
                        }
                        translate(v, drag * DAMPING);
                        return bouncing;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (bouncing) {
                            bouncing = false;
                            drag = 0;
                            (vertical ? v.animate().translationY(0) : v.animate().translationX(0))
                                    .setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
                        }
                        return false;
                    default:
                        return bouncing;
                }
            }

            private boolean canScroll(View v, int direction) {
                return vertical ? v.canScrollVertically(direction) : v.canScrollHorizontally(direction);
            }

            private void translate(View v, float offset) {
                if (vertical) {
                    v.setTranslationY(offset);
                } else {
                    v.setTranslationX(offset);
                }
            }
        });
    }
}
