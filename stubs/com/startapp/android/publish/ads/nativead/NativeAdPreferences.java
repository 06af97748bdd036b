// Stand-in for the StartApp SDK (not served by any registry): native ad request settings.
package com.startapp.android.publish.ads.nativead;

/**
 * What a native ad request asks for. No ads are served, so the settings are not kept.
 */
public class NativeAdPreferences {
    public NativeAdPreferences setAdsNumber(int adsNumber) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }
}
