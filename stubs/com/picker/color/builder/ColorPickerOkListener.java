// Stand-in for the colour picker dialog library (not served by any registry): Ok listener.
package com.picker.color.builder;

import android.content.DialogInterface;

/**
 * Called when the dialog is confirmed, with the selected colour and all the offered colours.
 */
public interface ColorPickerOkListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
