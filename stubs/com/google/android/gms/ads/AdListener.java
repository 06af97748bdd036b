// Stand-in for the Google Mobile Ads SDK (not served by any registry): ad callbacks.
package com.google.android.gms.ads;

/**
 * Ad callbacks, each empty until overridden; c is the closing of a shown interstitial.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }
}
