// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): an ad unit.
package com.facebook.ads;

/**
 * Any ad unit, as the listeners receive it.
 */
public interface Ad {
}
