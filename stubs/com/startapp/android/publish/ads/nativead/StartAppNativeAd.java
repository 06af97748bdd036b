// Stand-in for the StartApp SDK (not served by any registry): native ad requests.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

/**
 * Requests native ads. Ads are not served here: every load answers onFailedToReceiveAd, on the
 * main looper, and the received list stays empty. The context is not touched, so callers may
 * create this in a field initializer.
 */
public class StartAppNativeAd extends Ad {
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public void loadAd(NativeAdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailedToReceiveAd(StartAppNativeAd.this);
            }
        });
    }

    /**
     * @return the ads of the last load
     */
    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
