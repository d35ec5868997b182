// Stand-in for AdMob's com.google.android.gms.ads.AdError (play-services-ads, not served here).
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded or shown: a code, a message and the domain that set them.
 */
public class AdError {
    private final String message;

    public AdError(int code, String message, String domain) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
