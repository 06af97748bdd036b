// Stand-in for the StartApp SDK (not served by any registry): an ad, as the listeners receive it.
package com.startapp.android.publish.adsCommon;

/**
 * Any StartApp ad.
 */
public abstract class Ad {
}
