// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): video ad options.
package com.google.android.gms.ads;

/**
 * Video options for native ads (defaults only).
 */
public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        /**
         * @return the options
         */
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
