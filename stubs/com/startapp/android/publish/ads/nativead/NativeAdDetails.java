// Stand-in for the StartApp SDK (not served by any registry): one received native ad.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One received native ad. No ad is ever received here, so there are no instances.
 */
public interface NativeAdDetails {
    void sendImpression(Context context);

    Bitmap getImageBitmap();

    String getTitle();
}
