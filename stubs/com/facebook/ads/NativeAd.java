// Stand-in for the Facebook Audience Network SDK (not served by any registry): native ad flags.
package com.facebook.ads;

/**
 * Native ad; only its cache flags are used.
 */
public class NativeAd {
    /**
     * What a load caches in advance; e caches everything.
     */
    public enum MediaCacheFlag {
        e
    }
}
