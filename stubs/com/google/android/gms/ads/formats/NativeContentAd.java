// Stand-in for the Google Mobile Ads SDK (not served by any registry): content native ads.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A content ad's assets. No ad is ever loaded here, so there are no instances.
 */
public abstract class NativeContentAd extends NativeAd {
    /** @return the headline */
    public abstract CharSequence b();

    /** @return the images */
    public abstract List<NativeAd.Image> c();

    /** @return the body */
    public abstract CharSequence d();

    /** @return the logo, or null */
    public abstract NativeAd.Image e();

    /** @return the call to action */
    public abstract CharSequence f();

    /** @return the advertiser */
    public abstract CharSequence g();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
