/*
 * Draws a vertical 0 to 100 level bar and turns touches into relative drags: down records the
 * start point and level, each move past the touch slop sets the level from the vertical distance,
 * and up or cancel ends the gesture. One listener field receives the callbacks; start, change and
 * end reach any listener, while the long-press timer is posted only when the listener also
 * implements DetailTouches. setProgress is where the stored level changes, and it clamps to the
 * range.
 */
package lorsatix.notofication.manager.citadel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A vertical level bar from 0 to 100: a rounded track filled from the bottom. A vertical drag
 * moves the level by the distance dragged (the full height is 100), so touching down alone
 * changes nothing. The subclasses' listeners also hear a long press made without moving.
 */
public class SeeBarCustom extends View {

    /**
     * The touch callbacks, typed by the bar that reports them.
     */
    interface Touches<T extends SeeBarCustom> {
        void onTouchStart(T view);

        void onProgressChanged(T view, int progress);

        void onTouchEnd(T view);
    }

    /**
     * The subclasses' callbacks: a long press made without moving also reports its point.
     */
    interface DetailTouches<T extends SeeBarCustom> extends Touches<T> {
        void onOpenDetail(int x, int y);
    }

    public interface OnSeekBarTouchListener extends Touches<SeeBarCustom> {
    }

    /**
     * Raw so one field can hold a Touches for any bar type; the unchecked calls below pass this as
     * the T argument.
     */
    @SuppressWarnings("rawtypes")
    private Touches listener;
    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private final int touchSlop;
    /**
     * Per-gesture state, all reset on each ACTION_DOWN.
     */
    private float downX, downY;
    private int downProgress;
    private boolean dragging, longPressed;
    /**
     * Posted on down; it runs only if no drag or lift removes it within the long-press timeout.
     */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            onLongPress((int) downX, (int) downY);
        }
    };

    public SeeBarCustom(Context context) {
        this(context, null);
    }

    public SeeBarCustom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeeBarCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.argb(120, 60, 60, 60));
        fillPaint.setColor(Color.WHITE);
        // Moves shorter than this many pixels are not a drag, so a slightly shaking finger still
        // counts toward a long press.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchViewSeekBar(OnSeekBarTouchListener listener) {
        this.listener = listener;
    }

    void setTouches(Touches<?> listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamps to 0..100 and redraws; listeners are not told.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corner radius is a quarter of the shorter side, e.g. a 40 by 200 px bar gets 10 px
        // corners.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawRect(bounds, trackPaint);
        // The fill's top edge is height times (100 - progress) / 100; at progress 30 on a 200 px
        // bar it is 140, filling the bottom 60 px.
        canvas.drawRect(0, getHeight() * (100 - progress) / 100f, getWidth(), getHeight(), fillPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downProgress = progress;
                dragging = false;
                longPressed = false;
                // Only DetailTouches listeners get the timer, which keeps the cast in onLongPress
                // from meeting a plain listener.
                if (listener instanceof DetailTouches) {
                    postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                }
                touchStarted();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once a long press has fired, later moves in the same gesture are ignored.
                if (longPressed) {
                    return true;
                }
                // Only vertical distance counts, so a sideways move never starts a drag or cancels
                // the long press.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    removeCallbacks(longPress);
                }
                if (dragging && getHeight() > 0) {
                    // The level is relative to where the drag began and includes the slop
                    // distance: on a 200 px bar at 40, dragging up 50 px gives 40 + round(50 * 100
                    // / 200) = 65.
                    int level = Math.max(0, Math.min(100,
                            downProgress + Math.round((downY - event.getY()) * 100 / getHeight())));
                    // Callbacks fire only when the level actually changes, so holding still sends
                    // nothing.
                    if (level != progress) {
                        setProgress(level);
                        progressChanged(level);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Removing the pending timer stops a lift before the timeout from firing a long
                // press afterwards.
                removeCallbacks(longPress);
                // The end callback comes even after a long press has fired.
                touchEnded();
                return true;
            default:
                // Other actions, such as extra pointers, are consumed and ignored.
                return true;
        }
    }

    @SuppressWarnings("unchecked")
    private void onLongPress(int x, int y) {
        ((DetailTouches) listener).onOpenDetail(x, y);
    }

    @SuppressWarnings("unchecked")
    private void touchStarted() {
        if (listener != null) {
            listener.onTouchStart(this);
        }
    }

    @SuppressWarnings("unchecked")
    private void progressChanged(int progress) {
        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }
    }

    @SuppressWarnings("unchecked")
    private void touchEnded() {
        if (listener != null) {
            listener.onTouchEnd(this);
        }
    }
}
