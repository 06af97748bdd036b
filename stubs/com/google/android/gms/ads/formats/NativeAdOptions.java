// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): native ad options.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Options for native ad requests. No ads are served, so the options are not kept.
 */
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        /**
         * @return the options
         */
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
