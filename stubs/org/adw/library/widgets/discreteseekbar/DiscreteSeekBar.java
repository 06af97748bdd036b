// Stand-in for the discrete seek bar library (not served by any registry): a plain SeekBar over
// the font sizes 8 to 30.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar whose listener gets the value and the start and end of each drag.
 */
public class DiscreteSeekBar extends SeekBar {
    private static final int MIN = 8;
    private static final int MAX = 30;

    /**
     * Progress callbacks: onProgressChanged on each change, onStartTrackingTouch when a drag
     * starts, onStopTrackingTouch when it ends.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SeekBar.setMin needs API 26: the range starts at 0 here and values are offset by MIN.
        setMax(MAX - MIN);
    }

    @Override
    public synchronized void setProgress(int value) {
        super.setProgress(value - MIN);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress + MIN, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }
}
