// Stand-in for the Facebook Audience Network SDK (not served by any registry): a failed request.
package com.facebook.ads;

/**
 * Why a request failed. Every stand-in request fails with NO_FILL.
 */
public class AdError {
    static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    /**
     * @return the error message
     */
    public String b() {
        return message;
    }
}
