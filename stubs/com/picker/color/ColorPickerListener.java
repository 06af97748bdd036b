// Stand-in for the colour picker dialog library (not served by any registry): preview listener.
package com.picker.color;

/**
 * Called with each colour the user taps, before the dialog is confirmed.
 */
public interface ColorPickerListener {
    void onColorChanged(int selectedColor);
}
