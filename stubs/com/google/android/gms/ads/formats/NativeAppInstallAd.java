// Stand-in for the Google Mobile Ads SDK (not served by any registry): app install native ads.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * An app install ad's assets. No ad is ever loaded here, so there are no instances.
 */
public abstract class NativeAppInstallAd extends NativeAd {
    /** @return the headline */
    public abstract CharSequence b();

    /** @return the images */
    public abstract List<NativeAd.Image> c();

    /** @return the body */
    public abstract CharSequence d();

    /** @return the icon */
    public abstract NativeAd.Image e();

    /** @return the call to action */
    public abstract CharSequence f();

    /** @return the star rating, or null */
    public abstract Double g();

    /** @return the store, or null */
    public abstract CharSequence h();

    /** @return the price, or null */
    public abstract CharSequence i();

    /** @return the video controller */
    public abstract VideoController j();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
