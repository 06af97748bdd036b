// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): interstitial ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad. Ads are not served here: every load answers onAdFailedToLoad with no fill, on
 * the main looper; nothing is ever loaded or shown.
 */
public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.answer(adListener);
    }

    /**
     * @return whether an ad is loaded: never
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Shows the loaded ad; there is none.
     */
    public void show() {
    }
}
