// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): an ad request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * One ad request. Ads are not served here: every request ends in ERROR_CODE_NO_FILL.
 */
public class AdRequest {
    static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    /**
     * Answers a load as the SDK would, later on the main thread: no fill.
     */
    void answer(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static class Builder {
        /**
         * Adds a test device; there is nothing to test against here.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        /**
         * @return the request
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
