// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): app install native ads.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * An app install ad's assets. No ad is ever loaded here, so there are no instances.
 */
public abstract class NativeAppInstallAd extends NativeAd {
    /** @return the headline */
    public abstract CharSequence getHeadline();

    /** @return the images */
    public abstract List<NativeAd.Image> getImages();

    /** @return the body */
    public abstract CharSequence getBody();

    /** @return the icon */
    public abstract NativeAd.Image getIcon();

    /** @return the call to action */
    public abstract CharSequence getCallToAction();

    /** @return the star rating, or null */
    public abstract Double getStarRating();

    /** @return the store, or null */
    public abstract CharSequence getStore();

    /** @return the price, or null */
    public abstract CharSequence getPrice();

    /** @return the video controller */
    public abstract VideoController getVideoController();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
