// Stand-in for the Google Mobile Ads SDK (ad services are not rebuilt): a native ad's video.
package com.google.android.gms.ads;

/**
 * Controls a native ad's video. No ad is ever loaded, so none is handed out.
 */
public abstract class VideoController {
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    /**
     * @return whether the ad has video content
     */
    public abstract boolean hasVideoContent();

    /**
     * Video events, each empty until overridden.
     */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
