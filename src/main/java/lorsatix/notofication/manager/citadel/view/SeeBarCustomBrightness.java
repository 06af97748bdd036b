package lorsatix.notofication.manager.citadel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The brightness level bar of the control panel. A long press made without moving reports its
 * point (in this view's coordinates) through onOpenDetail. A plain SeeBarCustom listener, if
 * one is set, hears the touches too.
 */
public class SeeBarCustomBrightness extends SeeBarCustom {

    public interface OnSeekBarTouchListener {
        void onTouchStart(SeeBarCustomBrightness view);

        void onProgressChanged(SeeBarCustomBrightness view, int progress);

        void onTouchEnd(SeeBarCustomBrightness view);

        void onOpenDetail(int x, int y);
    }

    private OnSeekBarTouchListener listener;

    public SeeBarCustomBrightness(Context context) {
        super(context);
    }

    public SeeBarCustomBrightness(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeeBarCustomBrightness(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnTouchViewSeekBar(OnSeekBarTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean hasDetail() {
        return true;
    }

    @Override
    protected void onLongPress(int x, int y) {
        if (listener != null) {
            listener.onOpenDetail(x, y);
        }
    }

    @Override
    protected void touchStarted() {
        super.touchStarted();
        if (listener != null) {
            listener.onTouchStart(this);
        }
    }

    @Override
    protected void progressChanged(int progress) {
        super.progressChanged(progress);
        if (listener != null) {
            listener.onProgressChanged(this, progress);
        }
    }

    @Override
    protected void touchEnded() {
        super.touchEnded();
        if (listener != null) {
            listener.onTouchEnd(this);
        }
    }
}
