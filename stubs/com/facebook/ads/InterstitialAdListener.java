// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): interstitial callbacks.
package com.facebook.ads;

/**
 * Interstitial callbacks; onInterstitialDismissed is the dismissal, after which callers load the
 * next ad.
 */
public interface InterstitialAdListener {
    void a(Ad ad);

    void b(Ad ad);

    void onError(Ad ad, AdError adError);

    void c(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void e(Ad ad);
}
