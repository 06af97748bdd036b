// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): native ads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * A loaded native ad. No ad is ever loaded here, so there are no instances.
 */
public abstract class NativeAd {
    /**
     * An image asset.
     */
    public abstract static class Image {
        /**
         * @return the image
         */
        public abstract Drawable getDrawable();
    }
}
