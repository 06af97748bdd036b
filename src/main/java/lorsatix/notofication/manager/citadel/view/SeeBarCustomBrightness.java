package lorsatix.notofication.manager.citadel.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The brightness level bar of the control panel. A long press made without moving reports its
 * point (in this view's coordinates) through onOpenDetail.
 */
public class SeeBarCustomBrightness extends SeeBarCustom {

    public interface OnSeekBarTouchListener extends DetailTouches<SeeBarCustomBrightness> {
    }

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
        setTouches(listener);
    }
}
