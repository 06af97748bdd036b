// Stand-in for the Facebook Audience Network SDK (not served by any registry): interstitial callbacks.
package com.facebook.ads;

/**
 * Interstitial callbacks; d is the dismissal, after which callers load the next ad.
 */
public interface InterstitialAdListener {
    void a(Ad ad);

    void b(Ad ad);

    void onError(Ad ad, AdError adError);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
