// Stand-in for the Google Mobile Ads SDK (not served by any registry): an ad request.
package com.google.android.gms.ads;

/**
 * One ad request. Ads are not served here: every request ends in ERROR_CODE_NO_FILL.
 */
public class AdRequest {
    static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        /**
         * Adds a test device; there is nothing to test against here.
         */
        public Builder b(String deviceId) {
            return this;
        }

        /**
         * @return the request
         */
        public AdRequest a() {
            return new AdRequest();
        }
    }
}
