// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): content native ads.
package com.google.android.gms.ads.formats;

import java.util.List;

/**
 * A content ad's assets. No ad is ever loaded here, so there are no instances.
 */
public abstract class NativeContentAd extends NativeAd {
    /** @return the headline */
    public abstract CharSequence getHeadline();

    /** @return the images */
    public abstract List<NativeAd.Image> getImages();

    /** @return the body */
    public abstract CharSequence getBody();

    /** @return the logo, or null */
    public abstract NativeAd.Image getLogo();

    /** @return the call to action */
    public abstract CharSequence getCallToAction();

    /** @return the advertiser */
    public abstract CharSequence getAdvertiser();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
