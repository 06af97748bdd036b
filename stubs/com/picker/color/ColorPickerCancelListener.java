// Stand-in for the colour picker dialog library (not served by any registry): cancel listener.
package com.picker.color;

/**
 * Called with the selected colour when the dialog is cancelled (back or a tap outside).
 */
public interface ColorPickerCancelListener {
    void onCancel(int color);
}
