// Stand-in for the StartApp SDK (not served by any registry): interstitial ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Full-screen ad; it is only created, never loaded or shown.
 */
public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }
}
