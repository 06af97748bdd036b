package lorsatix.notofication.manager.citadel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The volume level bar of the control panel. A long press made without moving reports its
 * point (in this view's coordinates) through onOpenDetail.
 */
public class SeeBarCustomVolume extends SeeBarCustom {

    public interface OnSeekBarTouchListener extends DetailTouches<SeeBarCustomVolume> {
    }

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
        setTouches(listener);
    }
}
