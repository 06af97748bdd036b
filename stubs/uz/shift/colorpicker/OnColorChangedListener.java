// Stand-in for the line colour picker library (not served by any registry): its listener.
package uz.shift.colorpicker;

/**
 * Called with the colour the user picked.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
