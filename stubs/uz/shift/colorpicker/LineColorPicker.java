// Stand-in for the line colour picker library (not served by any registry): a row of colour cells.
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal line of colour cells; the selected one is drawn taller. A tap selects a cell and
 * tells the listener; setSelectedColor does not.
 */
public class LineColorPicker extends View {
    /**
     * The palette is fixed in this stub, and the attributes passed to the constructor are ignored,
     * unlike the library, which takes its colours from a colors attribute or from setColors.
     */
    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, Color.rgb(255, 152, 0), Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.rgb(156, 39, 176), Color.MAGENTA
    };

    private final Paint paint = new Paint();
    private int selectedColor = COLORS[0];
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            int cell = (int) (event.getX() * COLORS.length / getWidth());
            setSelectedColor(COLORS[Math.max(0, Math.min(COLORS.length - 1, cell))]);
            if (listener != null) {
                listener.onColorChanged(selectedColor);
            }
            performClick();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(COLORS.length * 32 * dp), widthMeasureSpec),
                resolveSize(Math.round(40 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / COLORS.length, h = getHeight(), inset = h / 5;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            float top = COLORS[i] == selectedColor ? 0 : inset;
            canvas.drawRect(i * cell, top, (i + 1) * cell, h - top, paint);
        }
    }
}
