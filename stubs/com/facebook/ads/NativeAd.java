// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): native ad flags.
package com.facebook.ads;

/**
 * Native ad; only its cache flags are used.
 */
public class NativeAd {
    /**
     * What a load caches in advance; ALL caches everything.
     */
    public enum MediaCacheFlag {
        ALL
    }
}
