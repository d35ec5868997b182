// Stand-in for AdMob's com.google.android.gms.ads.AdError (play-services-ads, not served here).
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded or shown: a code, a message and the domain that set them.
 */
public class AdError {
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return domain + " " + code + ": " + message;
    }
}
