/*
 * Sets every instance's font to assets/fonts/regular.ttf. Each of the three constructors calls
 * init only after the superclass has built the view, so setTypeface runs on a fully constructed
 * TextView.
 */
package lorsatix.notofication.manager.citadel.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the app's regular font, assets/fonts/regular.ttf, loaded once and shared.
 */
public class TextViewCustomRegular extends AppCompatTextView {
    /**
     * Null until the first instance is built. Because it is static, that first load serves every
     * later instance in the process.
     */
    private static Typeface typeface;

    public TextViewCustomRegular(Context context) {
        super(context);
        init(context);
    }

    public TextViewCustomRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewCustomRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Only the first call reads the asset; each later call reuses the loaded font.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/regular.ttf");
        }
        setTypeface(typeface);
    }
}
