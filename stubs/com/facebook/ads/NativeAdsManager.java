// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): native ad requests.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Requests a set of native ads. Ads are not served here: every load answers with no fill,
 * delivered later on the main looper as the real SDK answers asynchronously.
 */
public class NativeAdsManager {
    private Listener listener;

    /**
     * Load callbacks.
     */
    public interface Listener {
        /**
         * Ads loaded.
         */
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAd.MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }
}
