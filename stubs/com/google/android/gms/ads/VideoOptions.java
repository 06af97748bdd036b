// Stand-in for the Google Mobile Ads SDK (not served by any registry): video ad options.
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
        public VideoOptions a() {
            return new VideoOptions();
        }
    }
}
