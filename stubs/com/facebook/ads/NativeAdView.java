// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): native ad view types.
package com.facebook.ads;

/**
 * Native ad template; only its heights are used.
 */
public class NativeAdView {
    public enum Type {
        HEIGHT_100, HEIGHT_120
    }
}
