// Stand-in for the colour picker dialog library (not served by any registry): builds the colour
// picker dialog.
package com.picker.color.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.picker.color.ColorPickerCancelListener;
import com.picker.color.ColorPickerListener;
import com.picker.color.ColorWheel;

/**
 * Builds a dialog of colour swatches (see ColorWheel): a tap previews through the colour listener,
 * the positive button confirms the selected colour, the negative button calls its listener, and
 * cancelling calls the cancel listener with the selected colour.
 */
public class ColorPickerBuilder {
    private final Context context;
    private String title, positiveText, negativeText;
    private int initialColor, secondaryColor, density;
    private boolean cancelable;
    private ColorPickerListener colorListener;
    private ColorPickerCancelListener cancelListener;
    private ColorPickerOkListener okListener;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerBuilder with(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ColorPickerBuilder initialColor(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /**
     * Every type is shown as the same swatch grid.
     */
    public ColorPickerBuilder wheelType(ColorWheel.Type type) {
        return this;
    }

    /**
     * @param density how many colours are offered
     */
    public ColorPickerBuilder density(int density) {
        this.density = density;
        return this;
    }

    /**
     * @param secondaryColor the outline of the selected swatch
     */
    public ColorPickerBuilder setSecondaryColor(int secondaryColor) {
        this.secondaryColor = secondaryColor;
        return this;
    }

    public ColorPickerBuilder setOnColorChangedListener(ColorPickerListener colorListener) {
        this.colorListener = colorListener;
        return this;
    }

    public ColorPickerBuilder setCancelListener(ColorPickerCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public ColorPickerBuilder setPositiveButton(String text, ColorPickerOkListener okListener) {
        positiveText = text;
        this.okListener = okListener;
        return this;
    }

    public ColorPickerBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public ColorPickerBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialog build() {
        final ColorWheel wheel = new ColorWheel(context, density, initialColor, secondaryColor, colorListener);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(wheel)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        okListener.onClick(dialog, wheel.getSelectedColor(), wheel.getColors());
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelListener.onCancel(wheel.getSelectedColor());
                    }
                })
                .create();
    }
}
