// Stand-in for the colour picker dialog library (not served by any registry): the colour choice,
// a grid of swatches with hues spread evenly around the colour wheel.
package com.picker.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

/**
 * A grid of `density` swatches. A tap selects a swatch, outlines it in the secondary colour and
 * reports it to the listener. The selection starts at the initial colour.
 */
public class ColorWheel extends GridLayout {
    /**
     * Wheel styles; every type is shown as the same swatch grid here.
     */
    public enum Type {
        FLOWER
    }

    private final Integer[] colors;
    private final int secondaryColor;
    private int selectedColor;

    public ColorWheel(Context context, int density, int initialColor, int secondaryColor,
                      final ColorPickerListener listener) {
        super(context);
        this.secondaryColor = secondaryColor;
        selectedColor = initialColor;
        colors = new Integer[density];
        int size = Math.round(40 * getResources().getDisplayMetrics().density), margin = size / 8;
        setColumnCount(Math.min(density, 6));
        setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            View swatch = new View(context);
            swatch.setTag(colors[i]);
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = (Integer) v.getTag();
                    paintSwatches();
                    listener.onColorChanged(selectedColor);
                }
            });
            addView(swatch, params);
        }
        paintSwatches();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getColors() {
        return colors;
    }

    private void paintSwatches() {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(colors[i]);
            if (colors[i] == selectedColor) {
                shape.setStroke(Math.round(3 * getResources().getDisplayMetrics().density), secondaryColor);
            }
            getChildAt(i).setBackground(shape);
        }
    }
}
