// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): ad callbacks.
package com.google.android.gms.ads;

/**
 * Ad callbacks, each empty until overridden; onAdClosed is the closing of a shown interstitial.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void onAdClosed() {
    }
}
