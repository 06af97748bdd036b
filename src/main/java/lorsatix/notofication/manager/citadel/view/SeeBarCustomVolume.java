package lorsatix.notofication.manager.citadel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The volume level bar of the control panel. A long press made without moving reports its
 * point (in this view's coordinates) through onOpenDetail. A plain SeeBarCustom listener, if
 * one is set, hears the touches too.
 */
public class SeeBarCustomVolume extends SeeBarCustom {

    public interface OnSeekBarTouchListener {
        void onTouchStart(SeeBarCustomVolume view);

        void onProgressChanged(SeeBarCustomVolume view, int progress);

        void onTouchEnd(SeeBarCustomVolume view);

        void onOpenDetail(int x, int y);
    }

    private OnSeekBarTouchListener listener;

    public SeeBarCustomVolume(Context context) {
        super(context);
    }

    public SeeBarCustomVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeeBarCustomVolume(Context context, AttributeSet attrs, int defStyleAttr) {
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
