// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): scrolling native ads.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Horizontal strip of a manager's native ads. No ads are served, so it stays empty.
 */
public class NativeAdScrollView extends FrameLayout {
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
    }
}
