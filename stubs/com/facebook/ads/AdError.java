// Stand-in for the Facebook Audience Network SDK (ad services are not rebuilt): a failed request.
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
    public String getErrorMessage() {
        return message;
    }
}
